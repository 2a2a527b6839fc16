/*
 * Handles the server's answer to the live-watch check. A positive result reports the icpmOne
 * reward to the host listener, and a showPopup of 1 also shows a reward popup that counts down
 * from 3. A false result does nothing.
 */
package com.meltara.speech.livevideo;

import com.meltara.speech.crash.RewardReporter;
import com.meltara.speech.dialog.RewardPopupDialog;
import com.meltara.speech.net.ResultCallback;
import com.meltara.speech.voicereadsdk.bean.resp.LiveCheckResult;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

public class LiveCheckCallback extends ResultCallback<LiveCheckResult> {
    public final SpeechVoiceLiveVideoV2Activity activity;
    public LiveCheckCallback(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LiveCheckResult resp) {
        if (resp.isResult()) {
            RewardReporter.reportReward(activity.advertDetails.getOpenLogId(),
                    activity.advertDetails.getAdvertTypeData().getIcpmOne());
            if (resp.getShowPopup() == 1) {
                RewardPopupDialog dialog = new RewardPopupDialog(activity);
                dialog.show();
                // The popup's click listener only dismisses it.
                dialog.clickListener = new DismissDialogListener(activity);
                dialog.startCountdown(3);
            }
        }
    }
}
