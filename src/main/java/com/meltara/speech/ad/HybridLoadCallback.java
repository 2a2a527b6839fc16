/*
 * Adapts a load result for a hybrid load listener. On success it passes the ad's ecpm and both
 * icpm prices, with the login's SaySuccessMaxNum and SurplusSaySuccessNum values. Errors pass
 * through with their code and message. A null listener makes both calls do nothing.
 */
package com.meltara.speech.ad;

import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdHybridAppLoadListener;

/**
 * 混合激励加载回调
 */
public class HybridLoadCallback implements AdLoadCallback {
    public final VoiceAdHybridAppLoadListener listener;

    public HybridLoadCallback(VoiceAdHybridAppLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoadSuccess(AdCacheData cacheData) {
        if (listener != null) {
            LoginResult loginResult = cacheData.loginResult;
            AdvertTypeData advertTypeData = cacheData.advertDetails.getAdvertTypeData();
            listener.onAdLoadSuccess(advertTypeData.getEcpm(), advertTypeData.getIcpmOne(), advertTypeData.getIcpmTwo(),
                    loginResult.getSaySuccessMaxNum(), loginResult.getSurplusSaySuccessNum());
        }
    }

    @Override
    public void onAdLoadError(int code, String message) {
        if (listener != null) {
            listener.onAdLoadError(code, message);
        }
    }
}
