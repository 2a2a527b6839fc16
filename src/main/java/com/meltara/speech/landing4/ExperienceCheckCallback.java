/*
 * Handles the server's reply to an experience check for a landing activity. On success it stores
 * the needed seconds and hides the loading view. It then either grants the reward, or passes the
 * result back through onExperienceUnfinished. Granting the reward notifies the ad listener, shows
 * a countdown popup, marks the tips as done, moves the step bar to step 2 and closes the task
 * dialog. On error it shows the message, hides loading and, unless the code is 8013, reports the
 * experience as unfinished with a null result.
 */
package com.meltara.speech.landing4;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.dialog.RewardPopupDialog;
import com.meltara.speech.dialog.TaskTipsDialog;
import com.meltara.speech.net.ApiException;
import com.meltara.speech.net.ResultCallback;
import com.meltara.speech.tips.RewardTipsController;
import com.meltara.speech.util.ErrorCodeHandler;
import com.meltara.speech.util.ToastUtil;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.StepLandingActivity;

public class ExperienceCheckCallback extends ResultCallback<ExperienceCheckResult> {

    public final BaseExperienceLandingActivity activity;

    public ExperienceCheckCallback(BaseExperienceLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ExperienceCheckResult object) {
        // needSecond is stored before the branch, so it is updated whether or not the check
        // passed.
        activity.needSecond = object.getNeedSecond();

        activity.dismissLoading();

        if (object.isResult()) {
            int tipsSecond = object.getTipsSecond();
            // The reward path requires the activity to be a StepLandingActivity; any other
            // subclass fails at this cast.
            StepLandingActivity stepActivity = (StepLandingActivity) activity;
            String openTagId = stepActivity.advertDetails.getAdvertTypeData().getOpenTagId();
            AdvertTypeData advertTypeData = stepActivity.advertDetails.getAdvertTypeData();
            // The reward value is icpmTwo for a simple task, otherwise icpmOne.
            float icpm = RewardCache.isSimpleTask(advertTypeData) ? advertTypeData.getIcpmTwo() : advertTypeData.getIcpmOne();
            VoiceAdListener voiceAdListener = AdLoadManager.SingletonHolder.instance.adListener;
            // The ad listener is optional; without one the reward is still granted locally below.
            if (voiceAdListener != null) {
                voiceAdListener.onRewardVerify(openTagId, icpm, 2, true);
            }
            stepActivity.rewarded = true;
            RewardPopupDialog rewardTipsDialog = new RewardPopupDialog(stepActivity);
            rewardTipsDialog.show();
            // A zero or negative tipsSecond falls back to a 4-second countdown; for example 0
            // gives 4 and 7 gives 7.
            rewardTipsDialog.startCountdown(tipsSecond <= 0 ? 4 : tipsSecond);
            RewardTipsController tipsController = stepActivity.rewardTipsController;
            tipsController.taskCompleted = true;
            tipsController.tipsTimer.cancel();
            tipsController.showTips(tipsController.pageDetails.getRewardTipsConfig().getTaskSuccessTips());
            // Step 2 is the last step: updateStep hides the action button there and shows the
            // third guide entry.
            stepActivity.stepController.updateStep(2);
            TaskTipsDialog taskTipsDialog = stepActivity.taskTipsDialog;
            // The task dialog may never have been created, so it is only dismissed when present.
            if (taskTipsDialog != null) {
                taskTipsDialog.dismiss();
            }
            stepActivity.onRewardSuccess();
        } else {
            activity.onExperienceUnfinished(object);
        }
    }

    @Override
    public void onError(ApiException e) {
        ToastUtil.show(e.message, false);

        activity.dismissLoading();

        // Code 8013 goes to the shared ErrorCodeHandler instead of onExperienceUnfinished; the
        // toast and loading dismissal happen in both cases.
        if (e.code == 8013) {
            ErrorCodeHandler.Holder.INSTANCE.handle();
        } else {
            activity.onExperienceUnfinished(null);
        }

    }
}
