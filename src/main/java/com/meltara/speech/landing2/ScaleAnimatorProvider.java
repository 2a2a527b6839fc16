/*
 * Returns a view to its resting place and then fades in a second view. Scale X and Y return to 1
 * over 300 ms, while translation Y returns to 0 over 800 ms after a 200 ms delay. When that move
 * ends, the second view is made visible and faded from 0 to 1 over 500 ms.
 */
package com.meltara.speech.landing2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.meltara.speech.step.AnimatorStep;

public class ScaleAnimatorProvider extends AnimatorStep {

    public final View alphaView;
    public final View scaleView;

    public ScaleAnimatorProvider(View scaleView, View alphaView) {
        this.scaleView = scaleView;
        this.alphaView = alphaView;
    }

    @Override
    public void prepare() {
        scaleView.setVisibility(View.VISIBLE);
    }

    @Override
    public Animator createAnimator() {
        // Each animation starts from the view's current scale or offset, so whatever the layout
        // set up decides the motion; values already at rest give no visible movement.
        ObjectAnimator scaleAxisX = ObjectAnimator.ofFloat(scaleView, "scaleX", scaleView.getScaleX(), 1);
        scaleAxisX.setDuration(300);

        ObjectAnimator scaleAxisY = ObjectAnimator.ofFloat(scaleView, "scaleY", scaleView.getScaleY(), 1);
        scaleAxisY.setDuration(300);

        ObjectAnimator translateAxisY = ObjectAnimator.ofFloat(scaleView, "translationY", scaleView.getTranslationY(), 0);
        translateAxisY.setDuration(800);
        translateAxisY.setStartDelay(200);
        translateAxisY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                alphaView.setVisibility(View.VISIBLE);
            }
        });

        // Timeline: scaling runs 0–300 ms, the move runs 200–1000 ms, and the fade runs 1000–1500
        // ms. alphaView becomes visible only in the move's end listener.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(alphaView, "alpha", 0, 1);
        alpha.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.play(scaleAxisX).with(scaleAxisY);
        set.play(translateAxisY);
        set.play(alpha).after(translateAxisY);

        return set;
    }
    
}
