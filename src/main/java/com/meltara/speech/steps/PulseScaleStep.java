/*
 * Chain step that pulses a view's scale for 800 ms and advances the chain when the pulse ends.
 */
package com.meltara.speech.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.meltara.speech.step.BaseStep;
import com.meltara.speech.step.Step;
import com.meltara.speech.step.StepChain;

public class PulseScaleStep extends BaseStep {

    public View view;

    public PulseScaleStep(View view) {
        this.view = view;
    }

    @Override
    public void start(Step.Callback callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 1.10f);
        animator.setDuration(800);
        // The value is 1 + 0.10 * sin(3 * pi * t), so scale swings between 1.10 (t = 1/6) and 0.90
        // (t = 1/2). It ends back at 1.0 after one and a half cycles.
        animator.setInterpolator(new CycleInterpolator(1.5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();

                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((StepChain) callback).next();
            }
        });

        animator.start();
    }
}
