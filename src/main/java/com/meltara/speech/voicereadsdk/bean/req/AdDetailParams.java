/*
 * Request body for fetching ad details. It carries the user, resource slot, reward name and
 * amount, pass-through extra data, log id, and the multiple-reward switch as an int.
 */
package com.meltara.speech.voicereadsdk.bean.req;

/**
 * 获取广告详情的请求参数
 */
public class AdDetailParams {

    public String userId;
    public String resourceId;
    public String reward;
    public float rewardAmount;
    public String extra;
    // 为空时传 "0"
    public String logId;
    // 多重奖励开关，1 或 0
    public int enableMultipleReward;

    /**
     * Stores every argument unchanged, so logId and enableMultipleReward must already be in the
     * forms noted on the fields.
     */
    public AdDetailParams(String userId, String resourceId, String reward, float rewardAmount, String extra, String logId, int enableMultipleReward) {
        this.userId = userId;
        this.resourceId = resourceId;
        this.reward = reward;
        this.rewardAmount = rewardAmount;
        this.extra = extra;
        this.logId = logId;
        this.enableMultipleReward = enableMultipleReward;
    }
}
