/*
 * Last guide step: when the second-step audio ends it highlights the third-step area and attaches
 * the overlay again. It installs no further listener and plays no audio.
 */
package com.meltara.speech.landing;

import com.meltara.speech.media.EmptyMediaListener;
import com.meltara.speech.voicereadsdk.R;

public class ThirdStepListener extends EmptyMediaListener {

    public final GuideController controller;

    public ThirdStepListener(GuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayEnd(int code) {
        controller.guideOverlay.highlight(controller.activity.findViewById(R.id.xlx_voice_guide_third_step));
        controller.guideOverlay.attach(controller.activity);
    }

}
