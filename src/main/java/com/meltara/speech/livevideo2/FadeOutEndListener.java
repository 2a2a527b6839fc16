/*
 * Ends one coin's flight by making its image fully transparent when its animator finishes. Only
 * the listener built for coin index 0 forwards the end event to the reward view's
 * animatorListener, and only if one is set. That listener is therefore called once per flight
 * rather than once per coin.
 */
package com.meltara.speech.livevideo2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRewardView;

public class FadeOutEndListener extends AnimatorListenerAdapter {

    public final XlxVoiceRewardView rewardView;
    public final ImageView imageView;
    public final int index;

    public FadeOutEndListener(XlxVoiceRewardView rewardView, ImageView imageView, int index) {
        this.rewardView = rewardView;
        this.imageView = imageView;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        imageView.setAlpha(0f);
        if (index == 0 && rewardView.animatorListener != null) {
            rewardView.animatorListener.onAnimationEnd(animation);
        }
    }
}
