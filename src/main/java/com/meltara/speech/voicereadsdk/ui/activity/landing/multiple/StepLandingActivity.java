/*
 * Runs a three-step task page on top of the base landing and experience logic.
 * LandingStepController renders the current step into LandingStepViews. This activity listens to
 * the shared AppDownloader to update the progress bar and to move between the download and
 * experience steps. The required experience time is parsed from the second guide entry, and
 * startExperience starts a tips countdown of that length. A failed check shows a dialog that posts
 * StepTwoRunnable to retry. A reward posts ActivityStepRunnable and marks the quit fragment so
 * that leaving no longer asks the user to stay.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.os.Bundle;

import com.meltara.speech.dialog.TaskTipsDialog;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.landing4.ActivityStepRunnable;
import com.meltara.speech.landing4.LandingStepController;
import com.meltara.speech.landing4.LandingStepViews;
import com.meltara.speech.landing4.LoadingConstraintHelper;
import com.meltara.speech.landing4.PostStepOneRunnable;
import com.meltara.speech.landing4.StepTransitionListener;
import com.meltara.speech.landing4.StepTwoRunnable;
import com.meltara.speech.tips.RewardTipsController;
import com.meltara.speech.util.DownloadLauncher;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageContent;

import java.util.List;
import java.util.regex.Matcher;

/**
 * 下载、体验、领奖三步任务页：步骤头显示当前步骤的说明和按钮，下载进度来自 AppDownloader，
 * 体验校验通过后发放奖励
 */
public class StepLandingActivity extends BaseExperienceLandingActivity implements AppDownloader.DownloadListener {

    public LandingStepViews stepViews;
    public LandingStepController stepController;
    public RewardTipsController rewardTipsController;
    public TaskTipsDialog taskTipsDialog;
    /**
     * 体验任务的奖励已发放
     */
    public boolean rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stepViews = new LandingStepViews(getWindow().getDecorView());
        stepController = new LandingStepController(this, stepViews);
        rewardTipsController = new RewardTipsController(rewardQuitFragment, landingPageDetails);

        // 体验时长取自第二步说明里的“N秒”
        List<PageContent.GuideListDTO> guideList = landingPageDetails.getAdvertTypeConfig().getPageContent().getGuideList();
        // This needs at least two guide entries. With fewer entries, or with text that does not
        // match stepPattern, needSecond keeps the value the base class gave it. Group 2 is read as
        // seconds, so a match whose group 2 is "30" sets needSecond to 30.
        if (guideList.size() > 1) {
            Matcher matcher = stepController.stepPattern.matcher(guideList.get(1).getContent());
            if (matcher.matches()) {
                needSecond = Integer.parseInt(matcher.group(2));
            }
        }

        stepViews.actionButton.setOnClickListener(v -> onActionClick());
        appDownloader.addListener(this);
        // The page starts at step 1 when the app is already installed, so a returning user skips
        // the download step.
        showStep(appDownloader.isInstalled() ? 1 : 0);

        // 头部加载行收起后，依次抖动、跳动步骤
        LoadingConstraintHelper.applyLoadingConstraints(stepViews.motionLayout, this);
        stepViews.motionLayout.addTransitionListener(new StepTransitionListener(this));
        // The transition is posted so that it begins after the first layout pass, when the
        // MotionLayout has measured its children.
        stepViews.motionLayout.post(() -> stepViews.motionLayout.transitionToEnd());
    }

    public void showStep(int step) {
        stepController.updateStep(step);
    }

    /**
     * 已安装且未领奖时去体验，否则走下载按钮的动作（下载、安装或打开）
     */
    public void onActionClick() {
        // rewarded is checked first so that, once the reward is paid, the button no longer
        // restarts the timed experience.
        if (!rewarded && appDownloader.isInstalled()) {
            startExperience();
        } else {
            DownloadLauncher.launch(this, appDownloader, landingPageDetails, "landing_download_click");
        }
    }

    @Override
    public void startExperience() {
        super.startExperience();
        // needSecond is in seconds and the tips timer takes milliseconds, so 30 becomes 30000; the
        // long literal keeps the product in long.
        rewardTipsController.start(needSecond * 1000L);
    }

    @Override
    public void pauseCountdown() {
        // Only the tips countdown is cancelled here. startExperience starts a new countdown with
        // the full needSecond.
        rewardTipsController.tipsTimer.cancel();
    }

    @Override
    public void onExperienceUnfinished(ExperienceCheckResult result) {
        // A null result shows no dialog.
        if (result == null) {
            return;
        }
        taskTipsDialog = new TaskTipsDialog(this);
        taskTipsDialog.contentView.setText(String.format("体验时间不足，还需体验%d秒", needSecond));
        taskTipsDialog.confirmView.setText("继续体验");
        taskTipsDialog.confirmView.setOnClickListener(v -> {
            taskTipsDialog.dismiss();
            // The retry is posted to the root view, so it runs on a later pass of the main thread
            // after the dialog has been dismissed.
            stepViews.rootView.post(new StepTwoRunnable(this));
        });
        taskTipsDialog.show();
    }

    /**
     * 奖励已发放：不再校验，退出时不再挽留
     */
    public void onRewardSuccess() {
        stepViews.rootView.post(new ActivityStepRunnable(this));
        notificationHelper.cancelNotification();
        rewardQuitFragment.rewarded = true;
        rewardQuitFragment.skipDialog = true;
    }

    @Override
    public void onDownloadPaused() {
    }

    @Override
    public void onDownloadProgress(int progress) {
        stepViews.progressBar.setProgress(progress);
    }

    @Override
    public void onDownloadComplete() {
        // The flag is set before showStep(0) so the controller can render step 0 in its installing
        // state instead of the downloading state.
        stepController.isInstalling = true;
        showStep(0);
    }

    @Override
    public void onInstalled(String pkName) {
        stepController.isInstalling = false;
        // Installing ends here. The move to the next step is posted to the root view instead of
        // being done inline.
        stepViews.rootView.post(new PostStepOneRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener added in onCreate is removed here, and the tips timer is stopped so it
        // cannot fire after the page is gone.
        appDownloader.removeListener(this);
        rewardTipsController.tipsTimer.cancel();
    }
}
