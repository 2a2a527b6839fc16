/*
 * Application start-up: keeps the application context in a static for code that has no Context of
 * its own, initialises the utility library, derives the default user ID from the device, and
 * starts the voice SDK with the configured app ID.
 */
package com.fenvavio.xiaotaoya;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.fenvavio.xiaotaoya.api.AppConfig;
import com.fenvavio.xiaotaoya.utils.DeviceIdUtils;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;

/**
 * 应用入口：保存全局Context、IMEI与默认用户ID，并初始化语音红包SDK
 */
public class ShuaApplication extends Application {

    private static Context context;

    /** 授予电话权限后读取的IMEI */
    public static String imei = "";
    /** 未登录时加载语音广告使用的用户ID（设备ID） */
    public static String defaultUserId = "";

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before getDeviceId, which reads this static and returns "unknown" while it is
        // null.
        context = getApplicationContext();
        // 权限申请与IMEI读取用到utilcode
        Utils.init(this);
        defaultUserId = DeviceIdUtils.getDeviceId();

        // 初始化语音红包SDK
        VoiceConfig voiceConfig = new VoiceConfig();
        voiceConfig.appId = AppConfig.voiceAppId;
        SpeechVoiceSdk.init(this, voiceConfig);
    }
}
