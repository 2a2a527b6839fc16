/*
 * Sets up the multi-reward landing page from the LandingPageDetails parcel in the intent. It binds
 * the ad icon and name, and adds a RewardQuitFragment that gets the same details to the top bar.
 * It wires the download button and a TipController to one AppDownloader obtained for this ad. For
 * simple tasks it builds a StepChain of reward animations and starts it; for other tasks the
 * reward bar is hidden. Subclasses use the public fields set here, so they must call
 * super.onCreate before touching them. onDestroy cancels the chain and detaches the tip listener
 * that onCreate registered.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.crash.RewardCache;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.image.ImageLoader;
import com.meltara.speech.landing4.TipController;
import com.meltara.speech.quit.RewardQuitFragment;
import com.meltara.speech.step.StepChain;
import com.meltara.speech.steps.ButtonRevealStep;
import com.meltara.speech.steps.CoinFlyStep;
import com.meltara.speech.steps.CountUpStep;
import com.meltara.speech.steps.CounterResetStep;
import com.meltara.speech.steps.PulseScaleStep;
import com.meltara.speech.steps.RewardToastStep;
import com.meltara.speech.util.DownloadLauncher;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import java.util.Arrays;

/**
 * 多奖励落地页基类：顶部奖励栏、广告信息、奖励计数与下载按钮。
 * 简单任务进入时已得到第一份奖励，先播放奖励动画链：计数清零、奖励提示、金币飞向计数、计数跳动、
 * 计数增长到奖励值、显示下载按钮
 */
public class MultipleLandingActivity extends BaseActivity {

    public LandingPageDetails landingPageDetails;
    public AdvertDistributeDetails advertDetails;
    public AppDownloader appDownloader;
    public RewardQuitFragment rewardQuitFragment;
    public TipController tipController;
    public StepChain rewardChain;

    public View rewardLayout;
    public TextView rewardCountView;
    public TextView downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_multiple_landing);
        // The extra must be present: getParcelableExtra returns null without it, and the next line
        // calls getAdvertDetails with no null check.
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = landingPageDetails.getAdvertDetails();
        // The downloader obtained here is shared by the button handler, the tip controller and
        // subclasses, so they all see the same download state.
        appDownloader = AppDownloader.obtain(this, advertDetails.getAdId(), advertDetails.getLogId(), advertDetails.getPackageName());

        // 顶部栏：不计时，退出时挽留第二份奖励
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_landing_page_details", landingPageDetails);
        rewardQuitFragment = new RewardQuitFragment();
        rewardQuitFragment.setArguments(arguments);
        // The fragment reads the details from its arguments. It is kept in a field so subclasses
        // can change its state later; StepLandingActivity sets its reward and skipDialog flags.
        getSupportFragmentManager().beginTransaction().add(R.id.xlx_voice_fl_top_mark, rewardQuitFragment).commit();

        ImageLoader.getInstance().loadImage(this, advertDetails.getIconUrl(), findViewById(R.id.xlx_voice_iv_ad_icon));
        ((TextView) findViewById(R.id.xlx_voice_tv_ad_name)).setText(advertDetails.getAdName());
        rewardLayout = findViewById(R.id.xlx_voice_layout_reward);
        rewardCountView = findViewById(R.id.xlx_voice_tv_reward_count);
        downloadButton = findViewById(R.id.xlx_voice_tv_download);
        downloadButton.setOnClickListener(v -> DownloadLauncher.launch(this, appDownloader, landingPageDetails, "landing_download_click"));

        // 下载停滞时显示提示
        tipController = new TipController(this);
        tipController.tipView = findViewById(R.id.xlx_voice_tv_download_tip);
        // The tip controller keeps receiving download events until onDestroy removes it.
        appDownloader.addListener(tipController);

        // Only simple tasks show the reward bar. The reward fetched from RewardCache is passed to
        // both the toast step and the count-up step.
        if (RewardCache.isSimpleTask(advertDetails.getAdvertTypeData())) {
            startRewardChain(RewardCache.fetchRewardForAdvert(advertDetails));
        } else {
            rewardLayout.setVisibility(View.GONE);
        }
    }

    public void startRewardChain(AdReward reward) {
        // The button effect defaults to 0 when the page has no material config.
        int buttonEffect = landingPageDetails.getMaterialConfig() != null ? landingPageDetails.getMaterialConfig().getButtonEffects() : 0;
        // The chain is kept in a field so onDestroy can cancel it if the page closes while the
        // animations are still running.
        rewardChain = new StepChain(Arrays.asList(
                new CounterResetStep(downloadButton, downloadButton, rewardCountView),
                new RewardToastStep(this, reward, android.R.drawable.star_big_on),
                new CoinFlyStep(this, rewardLayout),
                new PulseScaleStep(rewardLayout),
                new CountUpStep(rewardCountView, reward),
                new ButtonRevealStep(this, downloadButton, downloadButton, downloadButton, buttonEffect)));
        rewardChain.next();
    }

    /**
     * 页面正在关闭或已销毁
     */
    public boolean isFinished() {
        // True both while finish is in progress and after destruction, so delayed work can check
        // it before it touches views.
        return isFinishing() || isDestroyed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rewardChain stays null when the task is not simple, hence the null check.
        if (rewardChain != null) {
            rewardChain.cancel();
        }
        // Balances the addListener call in onCreate so the downloader stops calling into this
        // finished activity; any pending tip show is cancelled as well.
        appDownloader.removeListener(tipController);
        tipController.cancelPendingShow();
    }
}
