/*
 * Turns a threshold value into an AdReward by multiplying it by rewardRate.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.text.TextUtils;

import com.meltara.speech.voicereadsdk.bean.AdReward;

/**
 * 服务端奖励换算：阈值 × 比例 = 奖励数量，单位为 rewardName
 */
public class RewardConfig {

    public float rewardRate;
    public String rewardName;

    /**
     * getReward does not call this check itself.
     */
    public boolean isValid() {
        return rewardRate > 0 && !TextUtils.isEmpty(rewardName);
    }

    public AdReward getReward(float value) {
        // 保留两位小数
        float count = Math.round(value * rewardRate * 100) / 100f;
        return new AdReward(count, rewardName);
    }
}
