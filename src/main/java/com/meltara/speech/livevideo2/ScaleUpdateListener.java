/*
 * Applies each animated Float value as both the X and Y scale of the MallVideoView's third-stage
 * introduction card, so the card resizes uniformly.
 */
package com.meltara.speech.livevideo2;

import android.animation.ValueAnimator;

public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final MallVideoView mallView;

    public ScaleUpdateListener(MallVideoView mallView) {
        this.mallView = mallView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (Float) animation.getAnimatedValue();
        mallView.introduce3Layout.setScaleX(scale);
        mallView.introduce3Layout.setScaleY(scale);
    }
}
