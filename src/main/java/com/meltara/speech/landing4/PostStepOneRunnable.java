/*
 * Deferred call that moves the step landing activity to step 1 through showStep(1) whenever this
 * runnable is run.
 */
package com.meltara.speech.landing4;

import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.StepLandingActivity;

public class PostStepOneRunnable implements Runnable {

    public final StepLandingActivity activity;

    public PostStepOneRunnable(StepLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showStep(1);
    }
}
