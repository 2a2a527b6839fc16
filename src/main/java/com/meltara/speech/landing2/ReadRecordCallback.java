/*
 * Receives recorder results for the voice-read step. An error or a failure shows a tip chosen by
 * its code and resets the voice button so the user can read again. A success starts the slogan
 * highlight, and a TipClickCallback carries the chain callback on from there.
 */
package com.meltara.speech.landing2;

import com.meltara.speech.recorder.RecordListener;
import com.meltara.speech.step.Step.Callback;

public class ReadRecordCallback implements RecordListener {

    public final VoiceReadPresenter presenter;
    public final Callback callback;

    public ReadRecordCallback(VoiceReadPresenter presenter, Callback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onRecordError(int errorCode) {
        VoiceReadPresenter.showErrorTip(presenter, errorCode);
        presenter.voiceImage.reset();
    }

    @Override
    public void onRecordFailed(int errorCode) {
        VoiceReadPresenter.showErrorTip(presenter, errorCode);
        presenter.voiceImage.reset();
    }

    /**
     * Verified: the slogan is highlighted, then TipClickCallback shows the success tip.
     */
    @Override
    public void onRecordSuccess() {
        // The slogan voice URL is passed as the text that TipClickCallback plays; if it is empty,
        // that class waits a fixed delay instead.
        presenter.sloganView.apply(new TipClickCallback(presenter, presenter.readPackageConfig.getRedPackageTipsConfig(),
                presenter.readPackageConfig.getSloganVoiceUrl(), callback));
    }

}
