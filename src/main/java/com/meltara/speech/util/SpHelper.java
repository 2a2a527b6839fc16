/*
 * Gives the SDK's SharedPreferences from the AdLoadManager context, which must exist before any
 * call. It reads the login token, preferring the in-memory value.
 */
package com.meltara.speech.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meltara.speech.ad.AdLoadManager;

/**
 * SDK 的 SharedPreferences，另在内存中保存登录 token 与 trackId
 */
public class SpHelper {

    public static String token;
    public static String trackId;

    public static SharedPreferences getSp() {
        return AdLoadManager.SingletonHolder.instance.getContext().getSharedPreferences("xlx_voice_sp_name", Context.MODE_PRIVATE);
    }

    /**
     * 内存中没有时读取保存的 speech_token
     */
    public static String getToken() {
        // The stored value is not copied into token, so each call made without one reads
        // SharedPreferences again.
        return !TextUtils.isEmpty(token) ? token : getSp().getString("speech_token", "");
    }
}
