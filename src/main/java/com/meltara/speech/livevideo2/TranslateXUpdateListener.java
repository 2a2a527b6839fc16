/*
 * Moves the promotion and introduce panels of a MallVideoView sideways together by applying each
 * animated Float value as the translationX of both, so they stay aligned.
 */
package com.meltara.speech.livevideo2;

import android.animation.ValueAnimator;

public class TranslateXUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final MallVideoView mallView;

    public TranslateXUpdateListener(MallVideoView mallView) {
        this.mallView = mallView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float translationX = (Float) animation.getAnimatedValue();
        mallView.promotionLayout.setTranslationX(translationX);
        mallView.introduceLayout.setTranslationX(translationX);
    }
}
