/*
 * Runs the second stage of the slogan animation once the bounce ends: it shows the container,
 * fades it in, then pulses each child in turn, all in one sequential AnimatorSet. The set is
 * stored in the controller's animator field in place of the bounce animator, so the controller's
 * pause, resume and cancel act on whichever stage is running.
 */
package com.meltara.speech.landing2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.meltara.speech.voicereadsdk.R;

import java.util.ArrayList;
import java.util.List;

public class BounceAnimListener extends AnimatorListenerAdapter {

    public final SloganPlayController controller;

    public BounceAnimListener(SloganPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.container.setVisibility(View.VISIBLE);
        // Offsets the container downward by the resource dimension, which comes back in pixels,
        // before it fades in.
        controller.container.setTranslationY(controller.activity.getResources().getDimension(R.dimen.xlx_voice_dp_105));
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        //alpha
        ObjectAnimator alpha = ObjectAnimator.ofFloat(controller.container, "alpha", 0.f, 1.f);
        alpha.setDuration(500);
        animators.add(alpha);
        for (int i = 0; i < controller.container.getChildCount(); i++) {
            View view = controller.container.getChildAt(i);
            //scale
            ValueAnimator scale = ValueAnimator.ofFloat(1f, 1.2f, 1f);
            scale.setDuration(1000);
            scale.addUpdateListener(new ScaleUpdateListener(controller, view));
            animators.add(scale);
        }
        //一个一个播放
        set.playSequentially(animators);
        set.addListener(new ScaleSequenceEndListener(controller));
        set.start();

        controller.animator = set;
    }
}
