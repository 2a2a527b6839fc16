/*
 * A Runnable that calls switchState(0) on the held landing activity when run, so the state switch
 * can be deferred to a later point.
 */
package com.meltara.speech.landing4;

import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity;

public class ActivityStepRunnable implements Runnable {

    public final BaseExperienceLandingActivity activity;

    public ActivityStepRunnable(BaseExperienceLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.switchState(0);
    }
}
