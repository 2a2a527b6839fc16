/*
 * Supplies the red-packet layout and the list of steps that the inherited voicePlayer runs:
 * flip-in, info move, countdown, packet opening and swipe to the ad page. The same closeTimer is
 * given to the first and last steps and is exposed as countDownTimer. When leaving is requested, a
 * guide overlay that highlights recordButton is attached. A non-cancelable dialog, built from the
 * read-package quit config, is then shown over it, with listeners that either resume or exit.
 */
package com.meltara.speech.voicereadsdk.ui.activity.mutual;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.meltara.speech.landing.LandingActivity;
import com.meltara.speech.landing.QuitCancelListener;
import com.meltara.speech.landing.QuitExitListener;
import com.meltara.speech.landing.QuitOpenListener;
import com.meltara.speech.landing2.CountdownTipController;
import com.meltara.speech.landing2.LandingSwipeController;
import com.meltara.speech.landing2.RedPackagePresenter;
import com.meltara.speech.landing2.RotateAnimatorProvider;
import com.meltara.speech.landing2.ScaleAnimatorProvider;
import com.meltara.speech.livevideo2.GuideOverlay;
import com.meltara.speech.util.ButtonEffects;
import com.meltara.speech.util.CollectionUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.GlobalQuitDialogConfig;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;

import java.util.Arrays;

/**
 * 语音开红包页：翻转入场 → 广告信息上移 → 自动开启倒计时 → 点击开红包校验 → 跳转广告页
 */
public class SpeechVoiceOpenActivity extends LandingActivity {

    /**
     * 关闭按钮倒计时，挽留弹窗“继续”后重新开始
     */
    public LifecycleCountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_voice_open;
    }

    @Override
    public void startVoiceFlow() {
        // The alias is set before the steps are built, so code holding this activity reaches the
        // same timer that the steps use.
        countDownTimer = closeTimer;
        voicePlayer.steps = Arrays.asList(
                new RotateAnimatorProvider(advertDetails, recordButton, gestureView, adContentView, backLayout, null, closeTimer),
                new ScaleAnimatorProvider(adInfoLayout, findViewById(R.id.xlx_voice_ad_tag)),
                new CountdownTipController(getLifecycle(), this, advertDetails, recordButton, closeSubtitle),
                new RedPackagePresenter(advertDetails, recordButton, recordShadow, adTipView, adContentView,
                        findViewById(R.id.xlx_voice_tv_open), closeSubtitle, gestureView, audioStrategy),
                new LandingSwipeController(this, landingDetails, closeTimer));
        voicePlayer.next();
    }

    /**
     * 挽留弹窗：“继续”重新开始关闭倒计时，“退出”关闭广告；弹窗下的蒙层突出红包按钮，点击蒙层回到红包
     */
    @Override
    public void showQuitDialog() {
        GuideOverlay.Builder builder = new GuideOverlay.Builder(this);
        GuideOverlay overlay = builder.build();
        overlay.highlight(recordButton);
        overlay.setOnClickListener(new QuitOpenListener(this, builder));
        overlay.attach(this);

        GlobalQuitDialogConfig config = advertDetails.getReadPackageConfig().getQuitDialogConfig();
        // Empty server values fall back to fixed labels. An empty button list gives "继续领取" and
        // only its first entry is used; an empty exit text gives "残忍离开". The dialog is not
        // cancelable, so the user must pick one of the two buttons.
        new AlertDialog.Builder(this)
                .setTitle(ButtonEffects.formatText(this, config.getTitle()))
                .setMessage(ButtonEffects.formatText(this, config.getContent()))
                .setPositiveButton(CollectionUtils.isEmpty(config.getButton()) ? "继续领取" : config.getButton().get(0),
                        new QuitCancelListener(this))
                .setNegativeButton(TextUtils.isEmpty(config.getExitButton()) ? "残忍离开" : config.getExitButton(),
                        new QuitExitListener(this))
                .setCancelable(false)
                .show();
    }
}
