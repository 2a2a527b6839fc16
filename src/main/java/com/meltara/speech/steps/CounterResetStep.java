/*
 * Chain step that puts the counter text back to 0, makes the start view fully transparent and
 * shrinks the scale view to zero in both axes. It then advances the chain at once; the callback
 * must be a StepChain.
 */
package com.meltara.speech.steps;

import android.view.View;
import android.widget.TextView;

import com.meltara.speech.step.BaseStep;
import com.meltara.speech.step.Step;
import com.meltara.speech.step.StepChain;

public class CounterResetStep extends BaseStep {

    public TextView counterText;
    public View scaleView;
    public View startView;

    public CounterResetStep(View startView, View scaleView, TextView counterText) {
        this.startView = startView;
        this.scaleView = scaleView;
        this.counterText = counterText;
    }

    @Override
    public void start(Step.Callback callback) {
        // 数字重置
        counterText.setText(String.valueOf(0));

        // 按钮透明
        startView.setAlpha(0);

        // 按钮大小重置
        scaleView.setScaleX(0);
        scaleView.setScaleY(0);
        ((StepChain) callback).next();
    }
}
