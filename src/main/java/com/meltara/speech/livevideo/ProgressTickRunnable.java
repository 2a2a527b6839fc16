/*
 * One tick of the live video's watch-time tracking. It updates the video view's time, then
 * compares watched time with the reward duration. Before the threshold it shows the remaining
 * time; on reaching it, it sets rewardDone, asks the server to check the watch, and shows the
 * success text. It does not reschedule itself.
 */
package com.meltara.speech.livevideo;

import com.meltara.speech.net.ApiClient;
import com.meltara.speech.util.ButtonEffects;
import com.meltara.speech.util.CollectionUtils;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

import java.util.Collections;

public class ProgressTickRunnable  implements Runnable {
    public final SpeechVoiceLiveVideoV2Activity activity;
    public ProgressTickRunnable(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // A negative position skips the whole tick, including the view update.
        if (activity.player.getCurrentPosition() < 0) {
            return;
        }

        if (activity.liveVideoView != null) {
            activity.liveVideoView.onTimeUpdate(activity.player.getCurrentPosition());
        }

        // Once rewardDone is set, only the view's time update continues.
        if (activity.rewardDone) {
            return;
        }

        // Watched time includes offsets from earlier position jumps. E.g. offset 20000 plus
        // position 15000 against a duration of 30000 gives 35000, which sends the check.
        long watchedMs = activity.positionOffset + activity.player.getCurrentPosition();
        if (watchedMs >= activity.rewardDurationMs) {
            // Set before the request, so later ticks return early and cannot send a second check.
            activity.rewardDone = true;

            ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
            String logId = activity.advertDetails.getLogId();
            apiClient.service.liveCheck(apiClient.buildParams(Collections.singletonMap("logId", logId)))
                    .enqueue(new LiveCheckCallback(activity));

            String countdownText = activity.landingDetails.getRewardTipsConfig().getCountdownSuccessTips();
            activity.countdownText.setText(
                    ButtonEffects.formatText(activity, countdownText));
        } else {
            // E.g. a 30000 ms duration with 12000 ms watched passes 18000 ms to formatDuration for
            // ${duration}.
            String countdownText = activity.landingDetails.getRewardTipsConfig().getCountdownTips().replace("${duration}",
                    CollectionUtils.formatDuration(activity.rewardDurationMs - watchedMs));
            activity.countdownText.setText(
                    ButtonEffects.formatText(activity, countdownText));
        }
    }
}
