/*
 * Writes debug lines under the tag "xlx_voice" only while the SDK's current VoiceConfig exists and
 * has debug on; this is checked on every call.
 */
package com.meltara.speech.util;

import android.util.Log;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;

/**
 * 调试日志，仅在 VoiceConfig 开启 debug 时输出
 */
public class LogUtil {

    public static void log(String msg) {
        VoiceConfig config = AdLoadManager.SingletonHolder.instance.voiceConfig;
        if (config != null && config.isDebug()) {
            Log.d("xlx_voice", msg);
        }
    }
}
