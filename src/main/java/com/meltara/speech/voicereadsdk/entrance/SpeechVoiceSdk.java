/*
 * Entry point: init wires the shared ad manager, crash handler, downloader and remote service, and
 * showVoiceAd routes callbacks through the remote manager. init is what gives the manager its
 * context and config and sets its initialized flag.
 */
package com.meltara.speech.voicereadsdk.entrance;

import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.CrashHandler;
import com.meltara.speech.remote.RemoteVoiceAdManager;
import com.meltara.speech.remote.VoiceReadRemoteService;
import com.meltara.speech.util.SpHelper;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;

/**
 * 语音红包 SDK 入口：初始化，取得广告管理器
 */
public class SpeechVoiceSdk {

    /**
     * 保存 context 与配置，安装异常捕获与下载器，并绑定远程服务。
     */
    public static void init(Context context, VoiceConfig voiceConfig) {
        // Keeps the application context, so the singleton never holds an Activity.
        Context appContext = context.getApplicationContext();
        AdLoadManager manager = getAdManger();
        manager.context = appContext;
        manager.voiceConfig = voiceConfig;
        manager.initialized = true;
        // voiceConfig must not be null; its appId is saved with apply, which writes in the
        // background.
        SpHelper.getSp().edit().putString("key_app_id", voiceConfig.appId).apply();
        // CrashHandler 在构造时取得当前的默认处理器，只装一层
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
        FileDownloader.setup(appContext);
        RemoteVoiceAdManager remoteManager = RemoteVoiceAdManager.SingletonHolder.INSTANCE;
        // BIND_AUTO_CREATE starts the service if needed; every init call binds again with a new
        // connection.
        appContext.bindService(new Intent(appContext, VoiceReadRemoteService.class),
                remoteManager.new RemoteServiceConnection(), Context.BIND_AUTO_CREATE);
    }

    public static AdLoadManager getAdManger() {
        return AdLoadManager.SingletonHolder.instance;
    }

    /**
     * 远程方式接入：回调经 RemoteVoiceAdManager 转发给 listener
     */
    public static void showVoiceAd(Context context, VoiceAdRemoteListener listener) {
        RemoteVoiceAdManager remoteManager = RemoteVoiceAdManager.SingletonHolder.INSTANCE;
        // The last caller's listener replaces any earlier one on the shared remote manager.
        remoteManager.remoteListener = listener;
        getAdManger().showVoiceAd(context, remoteManager.createListener());
    }
}
