/*
 * Holds the ad request settings the host passes in: resource slot, user, nickname, reward name and
 * amount, pass-through data and the multiple-reward switch.
 */
package com.meltara.speech.voicereadsdk.bean;

/**
 * 接入方的广告请求：资源位、用户、昵称、奖励、扩展数据、多重奖励开关
 */
public class AdSlot {

    public String resourceId;
    public String userId;
    public String nickname;
    // 奖励名称
    public String reward;
    public float rewardAmount;
    // 透传数据
    public String extra;
    public boolean enableMultipleReward;

    public String getResourceId() {
        return resourceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReward() {
        return reward;
    }

    public float getRewardAmount() {
        return rewardAmount;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isEnableMultipleReward() {
        return enableMultipleReward;
    }

    /**
     * Fills only resourceId, userId and nickname. The reward fields, extra and
     * enableMultipleReward keep their defaults (null, 0, false) unless they are set directly on
     * the public fields.
     */
    public static class Builder {

        public final AdSlot adSlot = new AdSlot();

        public Builder resourceId(String resourceId) {
            adSlot.resourceId = resourceId;
            return this;
        }

        public Builder setUserId(String userId) {
            adSlot.userId = userId;
            return this;
        }

        public Builder nickname(String nickname) {
            adSlot.nickname = nickname;
            return this;
        }

        /**
         * Returns the same instance the builder holds, so later builder calls still change a slot
         * that was already built.
         */
        public AdSlot build() {
            return adSlot;
        }
    }
}
