/*
 * Picks a stable per-device identifier: ANDROID_ID when it is usable, otherwise a random UUID that
 * is stored on first use and reused afterwards.
 */
package com.fenvavio.xiaotaoya.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenvavio.xiaotaoya.ShuaApplication;

import java.util.UUID;

/**
 * 设备ID工具
 */
public class DeviceIdUtils {

    /**
     * 设备ID：优先ANDROID_ID（排除已知的无效值），否则为首次生成并保存的UUID
     */
    public static String getDeviceId() {
        Context context = ShuaApplication.getContext();
        if (context == null) {
            // Until ShuaApplication sets its context, the fixed string "unknown" comes back.
            return "unknown";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID, or the one listed value, falls through to the stored UUID.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        // Only the first call without a usable ANDROID_ID generates a UUID; later calls read the
        // saved one.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
