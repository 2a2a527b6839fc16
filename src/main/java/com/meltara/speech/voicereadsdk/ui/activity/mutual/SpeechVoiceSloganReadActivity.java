/*
 * Keeps the red-packet page's quit handling and timer wiring, but swaps in a VoiceReadPresenter so
 * the user reads the slogan aloud instead of opening a packet. After the step list starts, a
 * GuideController is created and hooked to the record button through RecordImageListener.
 * FirstStepListener moves the guide on once the slogan audio ends, or at once when there is no
 * audio URL.
 */
package com.meltara.speech.voicereadsdk.ui.activity.mutual;

import android.text.TextUtils;

import com.meltara.speech.landing.FirstStepListener;
import com.meltara.speech.landing.GuideController;
import com.meltara.speech.landing.RecordImageListener;
import com.meltara.speech.landing2.LandingSwipeController;
import com.meltara.speech.landing2.RotateAnimatorProvider;
import com.meltara.speech.landing2.ScaleAnimatorProvider;
import com.meltara.speech.landing2.VoiceReadPresenter;
import com.meltara.speech.voicereadsdk.R;

import java.util.Arrays;

/**
 * 口令朗读页：翻转入场 → 广告信息上移 → 录音朗读口号并校验 → 跳转广告页。
 * 同时播放口号音频后进入三步新手引导，第一次开始录音时引导结束。退出挽留与开红包页相同。
 */
public class SpeechVoiceSloganReadActivity extends SpeechVoiceOpenActivity {

    public GuideController guideController;

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_slogan_read;
    }

    @Override
    public void startVoiceFlow() {
        // The same alias as in the parent is needed here, because this override does not call
        // super.startVoiceFlow.
        countDownTimer = closeTimer;
        voicePlayer.steps = Arrays.asList(
                new RotateAnimatorProvider(advertDetails, recordButton, gestureView, adContentView, backLayout, null, closeTimer),
                new ScaleAnimatorProvider(adInfoLayout, findViewById(R.id.xlx_voice_ad_tag)),
                new VoiceReadPresenter(this, recordController, audioStrategy, advertDetails, recordButton,
                        findViewById(R.id.xlx_voice_tv_read_hint), adTipView, adContentView,
                        findViewById(R.id.xlx_voice_tv_reading), findViewById(R.id.xlx_voice_tv_read_tips), gestureView),
                new LandingSwipeController(this, landingDetails, closeTimer));
        voicePlayer.next();

        guideController = new GuideController(this, audioStrategy, advertDetails);
        recordButton.recordListeners.add(new RecordImageListener(guideController, recordButton));
        FirstStepListener firstStep = new FirstStepListener(guideController);
        String sloganVoiceUrl = advertDetails.getReadPackageConfig().getSloganVoiceUrl();
        if (TextUtils.isEmpty(sloganVoiceUrl)) {
            // With no audio, the end-of-play callback is called directly with 0, so the guide
            // starts without waiting.
            firstStep.onPlayEnd(0);
        } else {
            // The listener is set before play so that the end of this clip reaches
            // FirstStepListener.
            audioStrategy.setMediaListener(firstStep);
            audioStrategy.play(sloganVoiceUrl);
        }
    }
}
