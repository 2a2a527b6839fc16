/*
 * One reward-report entry that ties an icpm threshold to the reward count and name it earns, plus
 * a ready-made display string.
 */
package com.meltara.speech.voicereadsdk.bean.req;

/**
 * 奖励信息上报的一项：阈值对应的奖励
 */
public class UploadReward {

    public float icpm;
    public float rewardCount;
    public String rewardName;
    // 数量 + 名称，例如 "5coins"
    public String rewardInfo;

    public UploadReward(float icpm, float rewardCount, String rewardName, String rewardInfo) {
        this.icpm = icpm;
        this.rewardCount = rewardCount;
        this.rewardName = rewardName;
        this.rewardInfo = rewardInfo;
    }
}
