/*
 * Server answer to a live-viewing check. Missing fields deserialize to false and 0, which means no
 * reward and no popup.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * 直播观看校验：是否发放奖励，showPopup 为 1 时弹奖励弹窗
 */
public class LiveCheckResult {

    public boolean result;
    public int showPopup;

    public boolean isResult() {
        return result;
    }

    public int getShowPopup() {
        return showPopup;
    }
}
