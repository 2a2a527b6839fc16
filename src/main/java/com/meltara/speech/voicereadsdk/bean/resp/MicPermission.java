/*
 * Texts for the microphone permission dialog: title, explanation, confirm button and cancel
 * button. It can come from the server config or be built through the constructor.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * 麦克风授权弹窗文案
 */
public class MicPermission {

    public String title;
    public String tip;
    public String btn;
    public String cancelBtn;

    public MicPermission(String title, String tip, String btn, String cancelBtn) {
        this.title = title;
        this.tip = tip;
        this.btn = btn;
        this.cancelBtn = cancelBtn;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public String getBtn() {
        return btn;
    }

    public String getCancelBtn() {
        return cancelBtn;
    }
}
