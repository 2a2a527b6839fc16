/*
 * Chain step that counts a TextView up from 0 to the reward count over 800 ms, showing "+" and the
 * current value each frame. It advances the chain when the animation ends; a reward of 0 still
 * takes the full 800 ms.
 */
package com.meltara.speech.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.TextView;

import com.meltara.speech.step.BaseStep;
import com.meltara.speech.step.Step;
import com.meltara.speech.step.StepChain;
import com.meltara.speech.util.NumberFormatUtil;
import com.meltara.speech.voicereadsdk.bean.AdReward;

import java.math.BigDecimal;

public class CountUpStep extends BaseStep {

    public final float rewardCount;
    public TextView textView;

    public CountUpStep(TextView textView, AdReward reward) {
        this.textView = textView;
        this.rewardCount = reward.getRewardCount();
    }

    @Override
    public void start(Step.Callback callback) {
        // A whole-number reward such as 5.0 is shown as integers. A reward like 2.5 is shown
        // through NumberFormatUtil.
        boolean isInt = (rewardCount - (int) rewardCount) == 0;
        ValueAnimator animator = ValueAnimator.ofFloat(0, rewardCount);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated float passes through its string form into BigDecimal; intValue
                // truncates, so a frame value of 2.7 shows as "+2".
                BigDecimal bigDecimal = new BigDecimal(animation.getAnimatedValue().toString());
                String s = isInt ? String.valueOf(bigDecimal.intValue()) : NumberFormatUtil.format(bigDecimal.floatValue());
                textView.setText("+" + s);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((StepChain) callback).next();
            }
        });

        animator.start();
    }
}
