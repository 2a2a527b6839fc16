/*
 * One-shot record listener that ends the voice guide once recording starts.
 */
package com.meltara.speech.landing;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

public class RecordImageListener extends XlxVoiceCustomVoiceImage.OnRecordListener {

    public final GuideController controller;
    public final XlxVoiceCustomVoiceImage voiceImage;

    public RecordImageListener(GuideController controller, XlxVoiceCustomVoiceImage voiceImage) {
        this.controller = controller;
        this.voiceImage = voiceImage;
    }

    @Override
    public void onRecordStart() {
        // Removing itself first means it reacts only to the first recording start.
        // controller.release then hides the overlay and stops the guide audio.
        voiceImage.recordListeners.remove(this);

        controller.release();
    }

}
