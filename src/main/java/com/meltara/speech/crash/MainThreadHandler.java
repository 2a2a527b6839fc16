/*
 * Shared static Handler that posts work to the main thread's looper.
 */
package com.meltara.speech.crash;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
