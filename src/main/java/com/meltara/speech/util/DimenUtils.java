/*
 * Converts dp to pixels with the system display density; for example, 8 dp at density 3 is 24 px.
 */
package com.meltara.speech.util;

import android.content.res.Resources;

public class DimenUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
