/*
 * Builds the parameter map that is sent with every request and also handed to web pages. It holds
 * the SDK version, the device brand, model and OS release, debug flags from the loaded
 * VoiceConfig, a millisecond timestamp and a resource id. A new map is built on every call, so the
 * timestamp and resource id reflect the moment of that call.
 */
package com.meltara.speech.net;

import android.os.Build;
import android.text.TextUtils;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.util.SpHelper;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.constant.SDKConstant;
import com.meltara.speech.voicereadsdk.constant.VoiceConstant;

import java.util.LinkedHashMap;

@SuppressWarnings("all")
public class CommonParams extends LinkedHashMap<String, Object> {

    public static class ParamsHolder {

        public CommonParams params = new CommonParams();

    }

    public static ParamsHolder buildCommonParams() {
        AdLoadManager loadManager = AdLoadManager.SingletonHolder.instance;
        VoiceConfig voiceConfig = loadManager.voiceConfig;

        ParamsHolder holder = new ParamsHolder();
        holder.params.put("appVersion", SDKConstant.SDK_VERSION_NAME);
        holder.params.put("versionCode", SDKConstant.SDK_VERSION_CODE);
        String phoneName = Build.BRAND + " " + Build.MODEL;
        holder.params.put("phoneName", phoneName);
        holder.params.put("phoneBrand", Build.BRAND);
        holder.params.put("phoneVersion", Build.VERSION.RELEASE);

        // When no VoiceConfig is loaded, isDebug and debugAdvertType are both sent as 0 instead of
        // failing.
        holder.params.put("isDebug", voiceConfig != null && voiceConfig.isDebug() ? 1 : 0);
        holder.params.put("debugAdvertType", voiceConfig != null ? voiceConfig.getDebugAdvertType() : 0);
        holder.params.put("timestamp", System.currentTimeMillis());
        holder.params.put("ming", VoiceConstant.needPlaintext);
        String resourceId;
        AdSlot adSlot = loadManager.adSlot;
        // The resource id is chosen in this order: the current ad slot's id, then the stored
        // key_app_resource_id, then the stored key_app_id. For example, with no ad slot and no
        // stored resource id, the stored app id is sent.
        if (adSlot != null && !TextUtils.isEmpty(adSlot.getResourceId())) {
            resourceId = loadManager.adSlot.getResourceId();
        } else if (!TextUtils.isEmpty(SpHelper.getSp().getString("key_app_resource_id", ""))) {
            resourceId = SpHelper.getSp().getString("key_app_resource_id", "");
        } else {
            resourceId = SpHelper.getSp().getString("key_app_id", "");
        }
        holder.params.put("resourceId", resourceId);
        return holder;
    }
}
