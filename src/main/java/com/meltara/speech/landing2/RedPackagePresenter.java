/*
 * Drives the open-the-red-packet step. start arms the voice button in open-package mode and
 * registers a RedPackageVoiceCallback, which verifies the click over the network. VerifyCallback
 * then either plays the slogan audio or waits. showSuccess updates the views and advances the
 * chain one second later. pause and resume pass through to the audio strategy, so slogan playback
 * follows the host lifecycle.
 */
package com.meltara.speech.landing2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.step.Step;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.RedPackageConfig;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.RedPackageTipsConfig;
import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;
import com.meltara.speech.voicereadsdk.ui.widget.XfermodeTextView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;
import com.meltara.speech.util.ButtonEffects;
import com.meltara.speech.util.TipsUtil;

/**
 * 点击开启红包：校验通过后播放口号并展示成功状态
 */
public class RedPackagePresenter implements Step {

    /**
     * Bound to the main looper, so delayed runnables such as CompleteRunnable update views on the
     * UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public IAudioStrategy audioStrategy;
    public final AdvertDistributeDetails advertDetails;
    public RedPackageConfig redPackageConfig;
    public final XlxVoiceCustomVoiceImage voiceImage;
    public View rootView;
    public final TextView tipsView;
    public final XfermodeTextView sloganView;
    public final TextView statusView;
    public final TextView redPacketView;
    public final View clickHintView;
    /**
     * Read once, from the same read-package config as redPackageConfig; it supplies the "read"
     * status text shown after verification and the "success" status text.
     */
    public final RedPackageTipsConfig tipsConfig;

    public RedPackagePresenter(AdvertDistributeDetails advertDetails, XlxVoiceCustomVoiceImage voiceImage, View rootView, TextView tipsView, XfermodeTextView sloganView, TextView redPacketView, TextView statusView, View clickHintView, IAudioStrategy audioStrategy) {
        this.advertDetails = advertDetails;
        // advertDetails and its read-package config must be non-null, because both are
        // dereferenced here and again for tipsConfig.
        this.redPackageConfig = advertDetails.getReadPackageConfig();
        this.voiceImage = voiceImage;
        this.rootView = rootView;
        this.tipsView = tipsView;
        this.sloganView = sloganView;
        this.redPacketView = redPacketView;
        this.statusView = statusView;
        this.clickHintView = clickHintView;
        this.audioStrategy = audioStrategy;
        this.tipsConfig = advertDetails.getReadPackageConfig().getRedPackageTipsConfig();
    }

    @Override
    public void start(Callback callback) {
        voiceImage.setOpenPackageModel(true);
        // The chain callback travels inside this listener to VerifyCallback and from there to the
        // success path that finally advances the chain.
        voiceImage.voiceListeners.add(new RedPackageVoiceCallback(this, callback));
        // The button is enabled only after the mode and listener are set, so the first tap already
        // finds its handler.
        voiceImage.setEnabled(true);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void pause() {
        // audioStrategy is not final and may be null; pause and resume then do nothing.
        if (audioStrategy != null) {
            audioStrategy.pause();
        }
    }

    @Override
    public void resume() {
        if (audioStrategy != null) {
            audioStrategy.replay();
        }
    }

    /**
     * Static, so runnables and media listeners can finish the flow with only the presenter and
     * callback. It is reached from ShowSuccessRunnable after the no-audio wait, or from
     * SloganMediaListener when the slogan ends. It hides the root view, shows the success status,
     * tip and completed icon, then schedules the chain to advance.
     */
    public static void showSuccess(RedPackagePresenter presenter, Callback callback) {
        presenter.rootView.setVisibility(View.GONE);

        presenter.statusView.setText(ButtonEffects.formatText(presenter.statusView.getContext(), presenter.tipsConfig.getSuccess()));

        TipsUtil.show(presenter.tipsView, presenter.redPackageConfig.getPageTipsConfig(), "tip_success");

        presenter.voiceImage.stopAnimation();
        presenter.voiceImage.voiceImageView.setImageResource(R.drawable.xlx_voice_voice_read_complete);

        // The 1000 ms delay keeps the success state on screen before the next step; the chain
        // callback is carried by CompleteRunnable.
        presenter.handler.postDelayed(new CompleteRunnable(presenter, callback), 1000);
    }
}
