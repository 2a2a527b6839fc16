/*
 * No-op callbacks for callers to extend. getRewardInfo hands back the reward it was given, so a
 * subclass that doesn't override it keeps the offered reward.
 */
package com.meltara.speech.voicereadsdk.entrance;

import com.meltara.speech.voicereadsdk.bean.AdReward;

/**
 * VoiceAdListener 的空实现，接入方按需覆写
 */
public class SimpleVoiceAdListener implements VoiceAdListener {

    @Override
    public void onAdError(int code) {
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onRewardVerify(String orderNo, float threshold, int rewardType, boolean isCompleteTask) {
    }

    @Override
    public AdReward getRewardInfo(float threshold, AdReward reward, int rewardType, boolean isCompleteTask) {
        return reward;
    }
}
