/*
 * Wraps RedPackagePresenter.showSuccess so it can be posted with a delay; VerifyCallback posts it
 * one second after a successful verification when no slogan audio URL is set.
 */
package com.meltara.speech.landing2;

import com.meltara.speech.step.Step.Callback;

public class ShowSuccessRunnable implements Runnable {

    public final RedPackagePresenter presenter;
    public final Callback callback;

    public ShowSuccessRunnable(RedPackagePresenter presenter, Callback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void run() {
        RedPackagePresenter.showSuccess(presenter, callback);
    }
}
