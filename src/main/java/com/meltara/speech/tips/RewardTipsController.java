/*
 * Drives the tip text shown in a LandingPageFragment during the experience. start replaces any
 * running TipsTimer. Each tick and the finish go through showTips, which stops the fragment's
 * rotating text and sets a single tip. taskCompleted is checked only in start, so it blocks new
 * countdowns without stopping one that is already running.
 */
package com.meltara.speech.tips;

import android.os.CountDownTimer;

import com.meltara.speech.quit.LandingPageFragment;
import com.meltara.speech.util.CollectionUtils;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

/**
 * 步骤落地页的奖励提示：体验期间在顶部栏倒计时还需体验的时间，任务完成后只显示成功提示
 */
public class RewardTipsController {

    public final LandingPageFragment tipsFragment;
    public LandingPageDetails pageDetails;
    /**
     * 任务已完成：不再开始倒计时
     */
    public boolean taskCompleted;
    /**
     * A zero-length timer, so start can always cancel the previous one without a null check.
     */
    public TipsTimer tipsTimer = new TipsTimer(0);

    public RewardTipsController(LandingPageFragment tipsFragment, LandingPageDetails pageDetails) {
        this.tipsFragment = tipsFragment;
        this.pageDetails = pageDetails;
    }

    /**
     * 从 millis 开始倒计时，替换正在进行的倒计时
     */
    public void start(long millis) {
        // Cancelling comes first, so a call made after completion still stops the running
        // countdown.
        tipsTimer.cancel();
        if (taskCompleted) {
            return;
        }
        tipsTimer = new TipsTimer(millis);
        tipsTimer.start();
    }

    /**
     * 停下顶部栏的轮播，只显示这条提示
     */
    public void showTips(String text) {
        tipsFragment.countDownTextSwitcher.stopSwitching();
        tipsFragment.setTipText(text);
    }

    /**
     * 每秒把剩余时间填入 countdownTips 的 ${duration}，结束时显示 countdownSuccessTips
     */
    public class TipsTimer extends CountDownTimer {

        public TipsTimer(long millis) {
            super(millis, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            showTips(pageDetails.getRewardTipsConfig().getCountdownTips()
                    .replace("${duration}", CollectionUtils.formatDuration(millisUntilFinished)));
        }

        @Override
        public void onFinish() {
            showTips(pageDetails.getRewardTipsConfig().getCountdownSuccessTips());
        }
    }
}
