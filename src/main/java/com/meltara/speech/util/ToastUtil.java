/*
 * Shows a Toast on the main thread for any caller. The overloads without a Context use the context
 * held by AdLoadManager's singleton. A null context or an empty message shows nothing.
 */
package com.meltara.speech.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.MainThreadHandler;

/**
 * 在主线程弹出 Toast，空文案不弹
 */
public class ToastUtil {

    public static void show(String msg) {
        show(msg, false);
    }

    public static void show(String msg, boolean longDuration) {
        show(AdLoadManager.SingletonHolder.instance.getContext(), msg, longDuration);
    }

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    public static void show(final Context context, final String msg, final boolean longDuration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Posting to the main handler lets background threads call show, because a Toast has to be
        // created on a Looper thread.
        MainThreadHandler.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Toast is built from the application context, not directly from the context
                // that was passed in.
                Toast.makeText(context.getApplicationContext(), msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
