/*
 * Handles the live page's quit button. It records a click event, then either exits or shows a quit
 * dialog offering the default reward. The dialog is bound to the quit config and to the reward
 * from RewardCache.fetchDefaultReward, which may ask the host listener.
 */
package com.meltara.speech.livevideo;

import android.view.View;

import com.meltara.speech.api.EventTracker;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.dialog.RewardQuitDialog;
import com.meltara.speech.util.SimpleClickListener;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

public class QuitClickListener extends SimpleClickListener {
    public final SpeechVoiceLiveVideoV2Activity activity;
    public QuitClickListener(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onViewClick(View v) {
        EventTracker.track("live_quit_click");
        // Exits at once when activity.rewardDone is set or the config value is 0. Otherwise the quit
        // dialog is shown with the default reward.
        if (activity.rewardDone || activity.landingDetails.getPageQuitDialogIsShow() == 0) {
            ExitNavigator.exit();
        } else {
            RewardQuitDialog dialog = new RewardQuitDialog(activity);
            // Fetching the reward here can append to the advert's reward list and to the saved
            // global cache.
            dialog.bind(
                    activity.landingDetails.getAdvertTypeConfig().getQuitDialogConfig(),
                    RewardCache.fetchDefaultReward(activity.advertDetails)
            );
            dialog.show();
        }
    }
}
