/*
 * Wraps Toast.makeText with the short duration and shows the toast at once.
 */
package com.fenvavio.xiaotaoya.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
