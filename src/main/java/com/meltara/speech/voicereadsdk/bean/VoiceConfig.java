/*
 * SDK setup values: the app id, a debug switch, and the advert type to request while debugging.
 */
package com.meltara.speech.voicereadsdk.bean;

/**
 * SDK 初始化配置
 */
public class VoiceConfig {

    public String appId;
    public boolean debug;
    // 调试时指定下发的广告类型
    public int debugAdvertType;

    public boolean isDebug() {
        return debug;
    }

    public int getDebugAdvertType() {
        return debugAdvertType;
    }
}
