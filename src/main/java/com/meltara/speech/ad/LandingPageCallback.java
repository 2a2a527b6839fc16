/*
 * Finishes a show once the landing page reply arrives. It attaches the ad's details to the page
 * and opens it through AdLoadManager.openLandingPage, or else reports the server error. Either way
 * the manager's showing flag is released here, ending the hold taken in showAd.
 */
package com.meltara.speech.ad;

import android.content.Context;
import android.util.AndroidRuntimeException;

import com.meltara.speech.net.ResultCallback;
import com.meltara.speech.net.ApiException;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

public class LandingPageCallback extends ResultCallback<LandingPageDetails> {
    public final Context context;
    public final VoiceAdListener listener;
    public final AdLoadManager manager;
    public final AdvertDistributeDetails details;

    public LandingPageCallback(AdLoadManager adLoadManager, AdvertDistributeDetails advertDistributeDetails, Context context, VoiceAdListener voiceAdListener) {
        this.manager = adLoadManager;
        this.details = advertDistributeDetails;
        this.context = context;
        this.listener = voiceAdListener;
    }

    @Override
    public void onSuccess(LandingPageDetails landingPageDetails) {
        try {
            // openLandingPage reads the details from the page, so they are set first.
            landingPageDetails.setAdvertDetails(this.details);
            AdLoadManager.openLandingPage(this.manager, this.context, landingPageDetails);
        } catch (AndroidRuntimeException e) {
            e.printStackTrace();
            // A failure to start the landing activity is reported as 50004.
            this.manager.reportLoadError(this.listener, this.manager.cachedAd, 50004);
        } finally {
            // finally releases showing even when opening throws something other than
            // AndroidRuntimeException.
            this.manager.showing.set(false);
        }
    }

    @Override
    public void onError(ApiException apiException) {
        this.manager.showing.set(false);
        this.manager.reportLoadError(this.listener, this.manager.cachedAd, apiException.code);
    }
}
