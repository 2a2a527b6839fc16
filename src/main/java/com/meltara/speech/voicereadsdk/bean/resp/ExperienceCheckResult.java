/*
 * Server answer to an experience-time check, read through getters. Fields missing from the JSON
 * default to false or 0.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * 体验校验：是否完成、还需体验的秒数、奖励弹窗倒计时秒数
 */
public class ExperienceCheckResult {

    public boolean result;
    public int needSecond;
    public int tipsSecond;

    public boolean isResult() {
        return result;
    }

    public int getNeedSecond() {
        return needSecond;
    }

    public int getTipsSecond() {
        return tipsSecond;
    }
}
