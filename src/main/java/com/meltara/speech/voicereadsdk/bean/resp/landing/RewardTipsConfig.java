/*
 * Four top-bar texts: one pair for the countdown and its success, one pair for the task and its
 * success. These are plain strings, and no placeholder substitution happens here.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

/**
 * 顶部奖励提示文案，countdownTips 含 ${duration}
 */
public class RewardTipsConfig {

    public String countdownTips;
    public String countdownSuccessTips;
    public String taskTips;
    public String taskSuccessTips;

    public String getCountdownTips() {
        return countdownTips;
    }

    public String getCountdownSuccessTips() {
        return countdownSuccessTips;
    }

    public String getTaskTips() {
        return taskTips;
    }

    public String getTaskSuccessTips() {
        return taskSuccessTips;
    }
}
