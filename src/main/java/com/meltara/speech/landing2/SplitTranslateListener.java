/*
 * Drives the split animation: each frame pushes the top view up and the bottom view down by the
 * animated distance and fades both views together.
 */
package com.meltara.speech.landing2;

import android.animation.ValueAnimator;
import android.view.View;

public class SplitTranslateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View topView;
    public final View bottomView;

    public SplitTranslateListener(
            LandingSwipeController controller, View topView, View bottomView
    ) {
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        topView.setTranslationY(-value);
        bottomView.setTranslationY(value);

        //透明度跟着移动渐变
        //0.3-1渐变
        float alpha = 1 - animation.getAnimatedFraction();
        alpha = 0.7f * alpha + 0.3f;
        topView.setAlpha(alpha);
        bottomView.setAlpha(alpha);
    }
}
