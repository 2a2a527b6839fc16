/*
 * Reads the status bar height from the platform's dimen resource, and removes an activity's title
 * bar.
 */
package com.meltara.speech.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 屏幕与窗口工具
 */
public class ScreenUtil {

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource gives id 0, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 页面窗口设置：去掉标题栏。须在 super.onCreate 与 setContentView 之前调用
     */
    public static void setupWindow(Activity activity) {
        // AppCompat activities handle window features through their delegate, so the support call
        // is used for them.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
