/*
 * Fades one view in as a step of an animator-driven chain, building a 500 ms alpha animation from
 * fully transparent to fully opaque.
 */
package com.meltara.speech.landing2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.meltara.speech.step.AnimatorStep;

public class AlphaAnimatorProvider extends AnimatorStep {

    public View view;

    public AlphaAnimatorProvider(View view) {
        this.view = view;
    }

    @Override
    public Animator createAnimator() {
        // The start value is a fixed 0 rather than the view's current alpha, so the view drops to
        // transparent when the animation begins.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(500);

        return animator;
    }

}
