/*
 * Supplies device identifiers: a cached OAID, the telephony device id, and an app-local UUID kept
 * in the SDK's SharedPreferences.
 */
package com.meltara.speech.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：OAID、设备号（IMEI）、本地保存的 uuid
 */
public class OAIDHelper {

    /**
     * 取得之前为 null
     */
    public static String oaid;

    public interface Callback {
        void onOaidLoaded(String oaid);
    }

    /**
     * 取得后回调并返回。应用未集成移动安全联盟（MSA）的 OAID SDK，设备不提供 OAID，取得的是 ""。
     */
    public static String getOaid(Context context, Callback callback) {
        if (oaid == null) {
            oaid = "";
        }
        if (callback != null) {
            // The callback runs at once on the caller's thread, before the method returns.
            callback.onOaidLoaded(oaid);
        }
        return oaid;
    }

    /**
     * 需要 READ_PHONE_STATE，无权限或系统不允许时抛出异常
     */
    public static String getDeviceId(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = manager.getDeviceId();
        // getDeviceId gives null where no device id is available; it becomes "" here.
        return deviceId == null ? "" : deviceId;
    }

    /**
     * 首次使用时生成并保存
     */
    public static String getUuid(Context context) {
        String uuid = SpHelper.getSp().getString("key_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            // The new value is a random 36-character UUID string. apply writes it in the
            // background, and later reads of the same SharedPreferences see it at once.
            uuid = UUID.randomUUID().toString();
            SpHelper.getSp().edit().putString("key_uuid", uuid).apply();
        }
        return uuid;
    }
}
