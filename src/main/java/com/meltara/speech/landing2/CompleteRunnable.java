/*
 * Posted with a one-second delay by RedPackagePresenter.showSuccess; when it runs, it advances the
 * step chain by casting its callback to StepChain.
 */
package com.meltara.speech.landing2;

import com.meltara.speech.step.Step.Callback;
import com.meltara.speech.step.StepChain;

public class CompleteRunnable implements Runnable {

    public final Callback callback;

    public CompleteRunnable(RedPackagePresenter presenter, Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((StepChain) callback).next();
    }

}
