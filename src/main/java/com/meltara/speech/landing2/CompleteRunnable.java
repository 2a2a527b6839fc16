package com.meltara.speech.landing2;

import com.meltara.speech.step.Step.Callback2;
import com.meltara.speech.step.StepChain;

/**
 * Advances the chain. The callback must be a StepChain, or run() throws ClassCastException.
 */
public class CompleteRunnable implements Runnable {

    public final Callback2 callback;

    public CompleteRunnable(RedPackagePresenter presenter, Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((StepChain) callback).next();
    }

}
