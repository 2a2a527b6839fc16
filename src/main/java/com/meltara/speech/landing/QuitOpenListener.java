/*
 * Click handler for the quit dialog's open button. It tracks the click, removes the guide overlay
 * from the activity the builder was created with, and starts the record button animation.
 */
package com.meltara.speech.landing;

import android.view.View;

import com.meltara.speech.livevideo2.GuideOverlay;
import com.meltara.speech.util.ClickEventUtil;
import com.meltara.speech.voicereadsdk.ui.activity.mutual.SpeechVoiceOpenActivity;

public class QuitOpenListener implements View.OnClickListener {

    public final SpeechVoiceOpenActivity activity;
    public final GuideOverlay.Builder overlayBuilder;

    public QuitOpenListener(SpeechVoiceOpenActivity activity,
                            GuideOverlay.Builder overlayBuilder) {
        this.activity = activity;
        this.overlayBuilder = overlayBuilder;
    }

    @Override
    public void onClick(View view) {
        ClickEventUtil.report("red_packet_quit_dialog_open", activity.advertDetails);

        // Uses the builder's own overlay and activity, not the activity field of this listener.
        overlayBuilder.overlay.detach(overlayBuilder.activity);

        activity.recordButton.startAnimation();
    }

}
