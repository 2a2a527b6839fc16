/*
 * Unregisters the given transition listener from the activity's step MotionLayout when run.
 * StepTransitionListener posts this instead of removing itself inline. The removal therefore takes
 * place on a later pass of the main loop, outside the callback that is running.
 */
package com.meltara.speech.landing4;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.StepLandingActivity;

public class RemoveTransitionRunnable implements Runnable {

    public final StepLandingActivity activity;
    public final MotionLayout.TransitionListener listener;

    public RemoveTransitionRunnable(StepLandingActivity activity, MotionLayout.TransitionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        activity.stepViews.motionLayout.removeTransitionListener(listener);
    }
}
