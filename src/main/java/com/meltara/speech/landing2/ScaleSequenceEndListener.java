/*
 * Animator listener that calls the slogan controller's onSloganEnd when its animation ends. A
 * cancelled animation also reaches onAnimationEnd, so cancelling counts as ending.
 */
package com.meltara.speech.landing2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ScaleSequenceEndListener extends AnimatorListenerAdapter {

    public final SloganPlayController controller;

    public ScaleSequenceEndListener(SloganPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Signals the end of the scale sequence, one of the two signals onSloganEnd waits for.
        controller.onSloganEnd();
    }
}
