/*
 * Handles the reply to the checkAd request that showAd sends. On success it asks the server for
 * the landing page of the same ad, keyed by the ad's logId and tagId, and hands that reply to a
 * LandingPageCallback with the same manager, context and listener. On failure it ends the show
 * here. The manager's showing flag stays set through both requests; it is released here on error,
 * or later by LandingPageCallback.
 */
package com.meltara.speech.ad;

import android.content.Context;

import com.meltara.speech.net.ApiClient;
import com.meltara.speech.net.ResultCallback;
import com.meltara.speech.net.ApiException;
import com.meltara.speech.voicereadsdk.bean.resp.AdCheck;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import java.util.HashMap;
import java.util.Map;

public class AdCheckCallback extends ResultCallback<AdCheck> {
    public final Context context;
    public final VoiceAdListener listener;
    public final AdLoadManager manager;
    public final AdvertDistributeDetails details;

    public AdCheckCallback(AdLoadManager manager, Context context, VoiceAdListener voiceAdListener, AdvertDistributeDetails advertDistributeDetails) {
        this.manager = manager;
        this.context = context;
        this.listener = voiceAdListener;
        this.details = advertDistributeDetails;
    }

    @Override
    public void onSuccess(AdCheck adCheck) {
        ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
        String logId = details.getLogId();
        String tagId = details.getAdvertTypeData().getTagId();
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        params.put("tagId", tagId);
        apiClient.service.getLandingPage(apiClient.buildParams(params)).enqueue(new LandingPageCallback(manager, details, context, listener));
    }

    @Override
    public void onError(ApiException apiException) {
        // Releasing showing lets a later showAd pass its compareAndSet. The server's error code
        // reaches the host listener unchanged.
        this.manager.showing.set(false);
        this.manager.reportLoadError(this.listener, this.manager.cachedAd, apiException.code);
    }
}
