package com.meltara.speech.livevideo;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

/**
 * Makes the loading view visible. Clearing hideRunnable records that no show is pending any more.
 */
public class HideLoadingRunnable  implements Runnable {
    public final SpeechVoiceLiveVideoV2Activity activity;
    public HideLoadingRunnable(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.hideRunnable = null;
    }
}
