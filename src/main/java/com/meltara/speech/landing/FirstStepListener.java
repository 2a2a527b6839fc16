/*
 * Runs when the current guide audio ends and sets up the first guide step. It rebuilds the
 * controller's shared overlay with the first-step area as a step, the record button highlighted,
 * and the gesture icon too when configured. It then plays the first-step audio with
 * SecondStepListener waiting for it to end.
 */
package com.meltara.speech.landing;

import android.view.View;

import com.meltara.speech.livevideo2.GuideOverlay;
import com.meltara.speech.livevideo2.GuideStep;
import com.meltara.speech.media.EmptyMediaListener;
import com.meltara.speech.voicereadsdk.R;

public class FirstStepListener extends EmptyMediaListener {

    public final GuideController controller;

    public FirstStepListener(GuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayEnd(int code) {
        // The overlay is taken off the activity while its steps and highlights change, and it is
        // attached again once they are set.
        controller.guideOverlay.detach(controller.activity);
        // 第一步区域作为引导步骤加入
        GuideOverlay overlay = controller.guideOverlay;
        View firstStep = controller.activity.findViewById(R.id.xlx_voice_guide_first_step);
        overlay.steps.add(new GuideOverlay.StepItem(overlay, firstStep, new GuideStep(overlay, firstStep)));
        controller.guideOverlay.highlight(controller.activity.findViewById(R.id.xlx_voice_detail_record_btn));
        // The gesture icon is highlighted only when guideTipsIsShow equals 1; any other value
        // leaves it out.
        if (controller.advertDetails.getReadPackageConfig().getGuideTipsIsShow() == 1) {
            controller.guideOverlay.highlight(controller.activity.findViewById(R.id.xlx_voice_iv_gesture));
        }
        controller.guideOverlay.attach(controller.activity);

        String audio = "asset:///guide_first_step_audio.mp3";
        if (controller.quitDialogConfig.isUseServiceGuideFirstStepAudio()) {
            audio = controller.quitDialogConfig.getFirstStepGuideAudio();
        }

        // The next listener is set before play, so the end of this clip moves the guide on to the
        // second step.
        controller.audioStrategy.setMediaListener(new SecondStepListener(controller));
        controller.audioStrategy.play(audio);
    }

}
