/*
 * Per-ad task settings from the server: task type, tag ids, integer flags where 1 means on, and
 * two icpm thresholds together with the ad's ecpm.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

/**
 * 广告类型数据：任务类型、tagId、体验/朗读标记、两档奖励阈值和 ecpm
 */
public class AdvertTypeData {

    /**
     * Gson leaves each missing int at 0, so an absent flag reads as off.
     */
    public int taskType;
    public String tagId;
    public String openTagId;
    // 是否体验任务，1 为是
    public int isExperience;
    // 朗读无奖励，1 为是
    public int readNoReward;
    // 已安装时换一个广告，1 为是
    public int checkHasInstall;
    public float icpmOne;
    public float icpmTwo;
    public float ecpm;

    public int getTaskType() {
        return taskType;
    }

    public String getTagId() {
        return tagId;
    }

    public String getOpenTagId() {
        return openTagId;
    }

    public int getIsExperience() {
        return isExperience;
    }

    public int getReadNoReward() {
        return readNoReward;
    }

    public int getCheckHasInstall() {
        return checkHasInstall;
    }

    public float getIcpmOne() {
        return icpmOne;
    }

    public float getIcpmTwo() {
        return icpmTwo;
    }

    public float getEcpm() {
        return ecpm;
    }
}
