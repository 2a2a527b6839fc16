/*
 * Deferred step that sets the activity's experienceState to 2 before calling resumeExperience, so
 * resume sees the state already at 2.
 */
package com.meltara.speech.landing4;

import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity;

public class StepTwoRunnable implements Runnable {

    public final BaseExperienceLandingActivity activity;

    public StepTwoRunnable(BaseExperienceLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.experienceState = 2;
        activity.resumeExperience();
    }
}
