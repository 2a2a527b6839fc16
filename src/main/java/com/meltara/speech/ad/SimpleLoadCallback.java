/*
 * Adapts a load result for a plain load listener. On success it passes the ad's ecpm with the
 * login's SaySuccessMaxNum and SurplusSaySuccessNum values. Errors pass through with their code
 * and message. A null listener makes both calls do nothing.
 */
package com.meltara.speech.ad;

import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;

/**
 * 普通加载回调
 */
public class SimpleLoadCallback implements AdLoadCallback {
    public final VoiceAdLoadListener listener;

    public SimpleLoadCallback(VoiceAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoadSuccess(AdCacheData cacheData) {
        if (listener != null) {
            LoginResult loginResult = cacheData.loginResult;
            listener.onAdLoadSuccess(cacheData.advertDetails.getAdvertTypeData().getEcpm(), loginResult.getSaySuccessMaxNum(), loginResult.getSurplusSaySuccessNum());
        }
    }

    @Override
    public void onAdLoadError(int code, String message) {
        if (listener != null) {
            listener.onAdLoadError(code, message);
        }
    }
}
