/*
 * Success reports the ad's ecpm and the daily read counts; failure reports a code and a message.
 */
package com.meltara.speech.voicereadsdk.entrance;

/**
 * 普通加载回调
 */
public interface VoiceAdLoadListener {

    /**
     * @param ecpm                 广告 ecpm
     * @param saySuccessMaxNum     每日朗读成功次数上限
     * @param surplusSaySuccessNum 今日剩余朗读成功次数
     */
    void onAdLoadSuccess(float ecpm, int saySuccessMaxNum, int surplusSaySuccessNum);

    void onAdLoadError(int code, String message);
}
