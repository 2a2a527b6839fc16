/*
 * Animator listener that runs the controller's endAction, if set, when the step animation set
 * ends; the field is read at end time, so it can be assigned after the set starts.
 */
package com.meltara.speech.landing4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PostAnimationListener extends AnimatorListenerAdapter {

    public final LandingStepController owner;

    public PostAnimationListener(LandingStepController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (owner.endAction != null) {
            owner.endAction.run();
        }
    }
}
