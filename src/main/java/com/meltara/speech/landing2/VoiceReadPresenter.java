/*
 * Runs the read-aloud step. start shows the waiting tip, registers a VoiceRecordListener on the
 * voice button, enables it, and prepares the recorder with a ReadRecordCallback that holds the
 * chain callback. Taps start and stop recording through VoiceRecordListener. Error codes arrive in
 * ReadRecordCallback, which calls showErrorTip; a success moves on to the slogan highlight and
 * success display. The helpers read this presenter's public fields directly; startTime is set by
 * the click handler and read by showErrorTip.
 */
package com.meltara.speech.landing2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.recorder.SpeechRecorder;
import com.meltara.speech.step.BaseStep;
import com.meltara.speech.step.Step.Callback;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.RedPackageConfig;
import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;
import com.meltara.speech.voicereadsdk.ui.widget.XfermodeTextView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;
import com.meltara.speech.util.TipsUtil;
import com.meltara.speech.util.ToastUtil;

/**
 * 亲，我是语音朗读处理器的逻辑实现
 */
public class VoiceReadPresenter extends BaseStep {

    /**
     * Main-looper handler, so HideTipRunnable runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AdvertDistributeDetails advertDetails;
    public final RedPackageConfig readPackageConfig;
    public View hintView;
    public XlxVoiceCustomVoiceImage voiceImage;
    public TextView tipsView;
    public IAudioStrategy audioStrategy;
    public Activity activity;
    public SpeechRecorder recorder;
    public XfermodeTextView sloganView;
    public TextView readingView;
    public View waitView;
    public TextView tipsTextView;

    /**
     * Wall-clock milliseconds of the latest recording start, set by
     * VoiceRecordListener.onClickStart; it is 0 until the first tap.
     */
    public long startTime;

    public VoiceReadPresenter(Activity activity,
                              SpeechRecorder recorder,
                              IAudioStrategy audioStrategy,
                              AdvertDistributeDetails advertDetails,
                              XlxVoiceCustomVoiceImage voiceImage,
                              View hintView,
                              TextView tipsView,
                              XfermodeTextView sloganView,
                              TextView readingView,
                              TextView tipsTextView,
                              View waitView) {
        this.activity = activity;
        this.recorder = recorder;
        this.audioStrategy = audioStrategy;
        this.advertDetails = advertDetails;
        this.readPackageConfig = advertDetails.getReadPackageConfig();
        this.tipsView = tipsView;
        this.voiceImage = voiceImage;
        this.hintView = hintView;
        this.sloganView = sloganView;
        this.readingView = readingView;
        this.tipsTextView = tipsTextView;
        this.waitView = waitView;
    }

    @Override
    public void start(Callback callback) {
        TipsUtil.show(tipsView, readPackageConfig.getPageTipsConfig(), "tip_waiting");

        voiceImage.voiceListeners.add(new VoiceRecordListener(this));
        voiceImage.setEnabled(true);

        recorder.init(advertDetails);
        // Set after init; VoiceRecordListener.onClickStart casts this listener back to
        // ReadRecordCallback to reach the presenter's tip view.
        recorder.recordListener = new ReadRecordCallback(this, callback);
    }

    @Override
    public void cancel() {
        recorder.stop();
    }

    // 根据录音错误码展示对应提示，未知错误码不提示
    public static void showErrorTip(VoiceReadPresenter presenter, int errorCode) {
        // For codes 3101 and 7001, whole seconds elapsed since startTime decide the tip. Integer
        // division truncates, so 2999 ms gives 2, which is not above 2, and picks
        // tip_no_short_voice; 3000 ms gives 3 and picks tip_no_voice.
        String key;
        if (errorCode == 2001 || errorCode == 2100) {
            key = "tip_no_net";
        } else if (errorCode == 9001) {
            key = "tip_failed";
        } else if (errorCode == 3101 || errorCode == 7001) {
            if ((System.currentTimeMillis() - presenter.startTime) / 1000 > 2) {
                key = "tip_no_voice";
            } else {
                key = "tip_no_short_voice";
            }
        } else if (errorCode == 8004) {
            key = "tip_voice_repeat";
        } else if (errorCode == 6001) {
            key = "tip_verify";
        } else if (errorCode == 2004) {
            // Code 2004 shows a toast instead of a page tip and returns before TipsUtil.show.
            ToastUtil.show("请先关闭代理，再进行朗读");
            return;
        } else {
            return;
        }
        // Reached only for codes that mapped to a tip key above.
        TipsUtil.show(presenter.tipsView, presenter.readPackageConfig.getPageTipsConfig(), key);
    }

}
