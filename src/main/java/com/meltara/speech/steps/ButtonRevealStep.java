/*
 * Chain step that fades one view in and scales another to full size over 800 ms, unless the
 * multiple-landing activity reports it is finished. It then applies ButtonEffects to the start
 * view and advances the chain without waiting for the animations. The callback must be a
 * StepChain.
 */
package com.meltara.speech.steps;

import android.view.View;

import com.meltara.speech.step.BaseStep;
import com.meltara.speech.step.Step;
import com.meltara.speech.step.StepChain;
import com.meltara.speech.util.ButtonEffects;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.MultipleLandingActivity;

public class ButtonRevealStep extends BaseStep {

    public MultipleLandingActivity multipleActivity;

    public View alphaView;
    public View scaleView;

    public final View startView;
    public final int index;

    public ButtonRevealStep(MultipleLandingActivity multipleActivity, View alphaView, View scaleView, View startView, int index) {
        this.multipleActivity = multipleActivity;
        this.alphaView = alphaView;
        this.scaleView = scaleView;
        this.startView = startView;
        this.index = index;
    }

    @Override
    public void start(Step.Callback callback) {
        if (!multipleActivity.isFinished()) {
            // 显示按钮
            alphaView.animate().alpha(1).setDuration(800).start();
            scaleView.animate().scaleX(1).scaleY(1).setDuration(800).start();
        }

        // Runs even when the activity is finished, and next() follows at once, so the next step
        // overlaps the 800 ms reveal.
        ButtonEffects.apply(startView, index);
        ((StepChain) callback).next();
    }
}
