/*
 * Handles the server's answer to red-packet verification. On success it shows the "read" status,
 * then either plays the slogan audio, with SloganMediaListener finishing the step, or posts
 * ShowSuccessRunnable one second later when no URL is set. On error it makes the red-packet view
 * visible and tappable again, resets the voice button, shows a tip and toasts the message, and the
 * chain does not advance.
 */
package com.meltara.speech.landing2;

import android.text.TextUtils;

import com.meltara.speech.net.ApiException;
import com.meltara.speech.net.ResultCallback;
import com.meltara.speech.voicereadsdk.constant.VoiceConstant;
import com.meltara.speech.util.ButtonEffects;
import com.meltara.speech.util.TipsUtil;
import com.meltara.speech.util.ToastUtil;

public class VerifyCallback extends ResultCallback<Object> {

    public final RedPackageVoiceCallback voiceCallback;

    public VerifyCallback(RedPackageVoiceCallback voiceCallback) {
        this.voiceCallback = voiceCallback;
    }

    @Override
    public void onSuccess(Object result) {
        final RedPackagePresenter presenter = voiceCallback.presenter;

        String voiceUrl = presenter.redPackageConfig.getSloganVoiceUrl();

        presenter.statusView.setText(ButtonEffects.formatText(presenter.statusView.getContext(), presenter.tipsConfig.getRead()));

        // An empty or null URL skips audio, and the success display follows after a 1000 ms delay.
        if (TextUtils.isEmpty(voiceUrl)) {
            presenter.handler.postDelayed(new ShowSuccessRunnable(presenter, voiceCallback.callback), 1000);
        } else {
            presenter.audioStrategy.setMediaListener(new SloganMediaListener(presenter, voiceCallback.callback));
            presenter.audioStrategy.play(voiceUrl);
        }

    }

    @Override
    public void onError(ApiException e) {
        final RedPackagePresenter presenter = voiceCallback.presenter;

        presenter.redPacketView.setAlpha(1);
        presenter.redPacketView.setEnabled(true);
        presenter.voiceImage.reset();

        // Only NET_ERROR_CODE maps to the no-network tip; every other code shows tip_failed.
        if (e.code == VoiceConstant.NET_ERROR_CODE) {
            TipsUtil.show(presenter.tipsView, presenter.redPackageConfig.getPageTipsConfig(), "tip_no_net");
        } else {
            TipsUtil.show(presenter.tipsView, presenter.redPackageConfig.getPageTipsConfig(), "tip_failed");
        }

        ToastUtil.show(e.message, false);
    }

}
