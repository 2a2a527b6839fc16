/*
 * Animator listener that passes the card view and its isTop flag to LiveVideoView.scheduleHide
 * once the slide-in animation ends, so the hide countdown never starts while the card is still
 * moving in.
 */
package com.meltara.speech.livevideo2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * When the ad card has slid in, its 3 s hide countdown starts.
 */
public class SlideInListener extends AnimatorListenerAdapter {

    public final LiveVideoView liveView;
    public final View view;
    public final boolean isTop;

    public SlideInListener(LiveVideoView liveView, View view, boolean isTop) {
        this.liveView = liveView;
        this.view = view;
        this.isTop = isTop;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        liveView.scheduleHide(view, isTop);
    }
}
