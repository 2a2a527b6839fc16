/*
 * Forwards a reward verification for a log id and amount to the host listener, with type 1 and not
 * exclusive; without a listener, nothing happens.
 */
package com.meltara.speech.crash;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

public class RewardReporter {

    public static void reportReward(String openLogId, float fixedReward) {
        VoiceAdListener adListener = AdLoadManager.SingletonHolder.instance.adListener;
        if (adListener != null) {
            adListener.onRewardVerify(openLogId, fixedReward, 1, false);
        }
    }
}
