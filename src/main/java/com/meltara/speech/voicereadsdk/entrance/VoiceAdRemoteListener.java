/*
 * Kept as a separate type from VoiceAdListener. SpeechVoiceSdk.showVoiceAd stores it on the remote
 * manager, which forwards each call to it.
 */
package com.meltara.speech.voicereadsdk.entrance;

import com.meltara.speech.voicereadsdk.bean.AdReward;

/**
 * 远程方式接入时的展示回调，方法与 VoiceAdListener 一一对应，由 RemoteVoiceAdManager 转发
 */
public interface VoiceAdRemoteListener {

    void onAdError(int code);

    void onAdClose();

    void onRewardVerify(String orderNo, float threshold, int rewardType, boolean isCompleteTask);

    AdReward getRewardInfo(float threshold, AdReward reward, int rewardType, boolean isCompleteTask);
}
