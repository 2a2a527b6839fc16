/*
 * Close-button settings from the server. A missing buttonIsShow is 0, so the button stays hidden
 * unless the server sends 1.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

/**
 * 关闭按钮：文案、等待秒数、是否展示（1 展示）
 */
public class CloseButtonConfig {

    public String buttonText;
    public int showWaitSecond;
    public int buttonIsShow;

    public String getButtonText() {
        return buttonText;
    }

    public int getShowWaitSecond() {
        return showWaitSecond;
    }

    public int getButtonIsShow() {
        return buttonIsShow;
    }
}
