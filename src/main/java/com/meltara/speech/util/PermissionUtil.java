/*
 * Checks a runtime permission against the SDK's context from AdLoadManager. Before that context
 * exists, every permission counts as not granted.
 */
package com.meltara.speech.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.meltara.speech.ad.AdLoadManager;

/**
 * 运行时权限检查（使用 SDK 的 context）
 */
public class PermissionUtil {

    public static boolean hasPermission(String permission) {
        Context context = AdLoadManager.SingletonHolder.instance.getContext();
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
