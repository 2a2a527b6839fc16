/*
 * Builds the login request from device identifiers plus the AdSlot's user and resource ids, then
 * posts it through Service.login and hands the response directly to the caller's AdLoginCallback.
 * OAIDHelper.oaid is read as it stands at call time and sent as empty if it is still null. handler
 * is the main-thread handler that LoginTimeoutRunnable and OaidLoadCallback share for the timeout.
 */
package com.meltara.speech.request;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.meltara.speech.ad.AdLoginCallback;
import com.meltara.speech.net.ApiClient;
import com.meltara.speech.util.OAIDHelper;
import com.meltara.speech.util.PermissionUtil;
import com.meltara.speech.voicereadsdk.bean.AdSlot;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 登录：上报设备标识与接入方用户，得到 LoginResult
 */
public class LoginHelper {

    /**
     * 主线程 handler，用于等待 OAID 的超时
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public void login(Context context, AdSlot adSlot, AdLoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        String deviceIdentity = "";
        // 有电话权限时才读取设备号，失败时为空
        if (PermissionUtil.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            // Any Throwable from reading the device id is swallowed and the empty string stays, so
            // login still goes ahead.
            try {
                deviceIdentity = OAIDHelper.getDeviceId(context);
            } catch (Throwable th) {
            }
        }
        params.put("deviceIdentity", deviceIdentity);
        params.put("oaid", OAIDHelper.oaid == null ? "" : OAIDHelper.oaid);
        params.put("uuid", OAIDHelper.getUuid(context));
        // A missing value is sent as an empty string, like the other identifiers, so every key is
        // always present.
        String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        params.put("androidUuid", androidId == null ? "" : androidId);
        params.put("userId", adSlot.getUserId());
        params.put("resourceId", adSlot.getResourceId());
        ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
        apiClient.service.login(apiClient.buildParams(params)).enqueue(callback);
    }
}
