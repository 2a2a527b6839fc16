package com.meltara.speech.livevideo;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

public class LiveCountDownTimer extends LifecycleCountDownTimer {

    public final SpeechVoiceLiveVideoV2Activity activity;

    public LiveCountDownTimer(SpeechVoiceLiveVideoV2Activity activity, Lifecycle lifecycle, long millis) {
        super(lifecycle, millis);
        this.activity = activity;
    }

    /**
     * When the countdown ends, the close layout and its divider become visible. Nothing here hides
     * them again.
     */
    @Override
    public void onFinish() {
        activity.closeLayout.setVisibility(View.VISIBLE);
        activity.closeDivider.setVisibility(View.VISIBLE);
    }
}
