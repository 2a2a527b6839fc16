/*
 * Runs when the first-step audio ends, since FirstStepListener installs it before playing. It
 * highlights the second-step area, adds the ad content view as a guide step and attaches the
 * overlay again. It then plays the second-step audio, bundled or server-provided, with
 * ThirdStepListener waiting for it to end.
 */
package com.meltara.speech.landing;

import android.view.View;

import com.meltara.speech.livevideo2.GuideOverlay;
import com.meltara.speech.livevideo2.GuideStep;
import com.meltara.speech.media.EmptyMediaListener;
import com.meltara.speech.voicereadsdk.R;

public class SecondStepListener extends EmptyMediaListener {

    public final GuideController controller;

    public SecondStepListener(GuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayEnd(int code) {
        controller.guideOverlay.highlight(controller.activity.findViewById(R.id.xlx_voice_guide_second_step));
        // 广告文案区域作为引导步骤加入
        GuideOverlay overlay = controller.guideOverlay;
        View adContent = controller.activity.findViewById(R.id.xlx_voice_detail_ad_content);
        overlay.steps.add(new GuideOverlay.StepItem(overlay, adContent, new GuideStep(overlay, adContent)));
        controller.guideOverlay.attach(controller.activity);

        String audio = "asset:///guide_second_step_audio.mp3";
        // The server-provided audio replaces the bundled asset only when the config flag is set.
        if (controller.quitDialogConfig.isUseServiceGuideSecondStepAudio()) {
            audio = controller.quitDialogConfig.getSecondStepGuideAudio();
        }

        controller.audioStrategy.setMediaListener(new ThirdStepListener(controller));
        controller.audioStrategy.play(audio);
    }

}
