/*
 * Copies each animated value onto the view's horizontal and vertical scale, so one animator
 * running from 1 to 1.2 to 1 pulses the view evenly.
 */
package com.meltara.speech.landing2;

import android.animation.ValueAnimator;
import android.view.View;

public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public ScaleUpdateListener(SloganPlayController controller, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float ratio = (Float) animation.getAnimatedValue();
        view.setScaleX(ratio);
        view.setScaleY(ratio);
    }
}
