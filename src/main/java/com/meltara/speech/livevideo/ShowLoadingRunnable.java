/*
 * Task that reveals the live page's loading view and then clears the activity's reference to
 * itself.
 */
package com.meltara.speech.livevideo;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

/**
 * Makes the loading view visible. Clearing showLoadingRunnable records that no show is pending any more.
 */
public class ShowLoadingRunnable  implements Runnable {
    public final SpeechVoiceLiveVideoV2Activity activity;
    public ShowLoadingRunnable(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // Touches a view, so it must run on the main thread.
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.showLoadingRunnable = null;
    }
}
