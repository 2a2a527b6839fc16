/*
 * Load callbacks like VoiceAdLoadListener, whose success call adds icpmOne and icpmTwo for the two
 * reward steps.
 */
package com.meltara.speech.voicereadsdk.entrance;

/**
 * 混合激励加载回调，另给出两步奖励的阈值
 */
public interface VoiceAdHybridAppLoadListener {

    void onAdLoadSuccess(float ecpm, float icpmOne, float icpmTwo, int saySuccessMaxNum, int surplusSaySuccessNum);

    void onAdLoadError(int code, String message);
}
