/*
 * Moves the promotion and introduce panels of a MallVideoView vertically together by applying each
 * animated Float value as the translationY of both, so they stay aligned.
 */
package com.meltara.speech.livevideo2;

import android.animation.ValueAnimator;

public class TranslateYUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final MallVideoView mallView;

    public TranslateYUpdateListener(MallVideoView mallView) {
        this.mallView = mallView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float translationY = (Float) animation.getAnimatedValue();
        mallView.promotionLayout.setTranslationY(translationY);
        mallView.introduceLayout.setTranslationY(translationY);
    }
}
