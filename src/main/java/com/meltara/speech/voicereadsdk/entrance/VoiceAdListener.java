package com.meltara.speech.voicereadsdk.entrance;

import com.meltara.speech.voicereadsdk.bean.AdReward;

/**
 * 语音红包广告展示回调
 */
public interface VoiceAdListener {

    /**
     * 展示失败
     */
    void onAdError(int code);

    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 某一步的奖励达成
     */
    void onRewardVerify(String orderNo, float threshold, int rewardType, boolean isCompleteTask);

    /**
     * 接入方给出某一档阈值对应的奖励，返回无效奖励时使用服务端配置
     */
    AdReward getRewardInfo(float threshold, AdReward reward, int rewardType, boolean isCompleteTask);
}
