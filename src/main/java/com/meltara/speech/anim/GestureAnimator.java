/*
 * Starts an endless tap hint on a view. Each 1000 ms cycle shrinks the view to 80% while lifting
 * it 20 px, then brings it back to full size and its place.
 */
package com.meltara.speech.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 手势引导图：循环的点按动画
 */
public class GestureAnimator {

    public static void start(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1f),
                PropertyValuesHolder.ofFloat("translationY", 0f, -20f, 0f));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }
}
