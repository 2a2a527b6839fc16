/*
 * Quit-dialog settings: whether to show it, title and body, a list of button texts plus a separate
 * exit-button text. For each of the two guide steps there is a flag that selects the server audio,
 * along with that audio's URL. All fields are stored as received.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import java.util.List;

/**
 * 退出弹窗配置，另带引导第一、二步的服务端音频
 */
public class GlobalQuitDialogConfig {

    public boolean show;
    public String title;
    public String content;
    /**
     * Button texts in display order; null when the server omits them.
     */
    public List<String> button;
    public String exitButton;
    public boolean useServiceGuideFirstStepAudio;
    public String firstStepGuideAudio;
    public boolean useServiceGuideSecondStepAudio;
    public String secondStepGuideAudio;

    public boolean isShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getButton() {
        return button;
    }

    public String getExitButton() {
        return exitButton;
    }

    public boolean isUseServiceGuideFirstStepAudio() {
        return useServiceGuideFirstStepAudio;
    }

    public String getFirstStepGuideAudio() {
        return firstStepGuideAudio;
    }

    public boolean isUseServiceGuideSecondStepAudio() {
        return useServiceGuideSecondStepAudio;
    }

    public String getSecondStepGuideAudio() {
        return secondStepGuideAudio;
    }
}
