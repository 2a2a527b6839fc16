/*
 * Once the step MotionLayout transition completes, plays a fixed sequence: shake the first
 * next-arrow, pulse step 1, shake the second next-arrow, pulse step 2. The controller's endAction
 * then runs through PostAnimationListener. The listener schedules its own removal, so it reacts to
 * a single completed transition.
 */
package com.meltara.speech.landing4;

import android.animation.AnimatorSet;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.StepLandingActivity;

public class StepTransitionListener extends TransitionAdapter {

    public final StepLandingActivity activity;

    public StepTransitionListener(StepLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
        super.onTransitionCompleted(motionLayout, currentId);
        LandingStepController controller = activity.stepController;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(
                controller.createShakeAnimator(R.id.xlx_voice_iv_step_next1),
                controller.createPulseAnimator(1),
                controller.createShakeAnimator(R.id.xlx_voice_iv_step_next2),
                controller.createPulseAnimator(2)
        );
        animatorSet.addListener(new PostAnimationListener(controller));
        animatorSet.start();
        // Removal is posted rather than done inline, so it runs after this callback returns.
        motionLayout.post(new RemoveTransitionRunnable(activity, this));
    }
}
