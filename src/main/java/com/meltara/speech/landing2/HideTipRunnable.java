/*
 * Runs after the one-second wait when the voice-read success has no slogan audio: it hides the
 * presenter's hint view, then advances the step chain through the callback held by
 * TipClickCallback.
 */
package com.meltara.speech.landing2;

import android.view.View;

import com.meltara.speech.step.StepChain;

public class HideTipRunnable implements Runnable {

    public final TipClickCallback holder;

    public HideTipRunnable(TipClickCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.presenter.hintView.setVisibility(View.GONE);
        ((StepChain) holder.callback).next();
    }

}
