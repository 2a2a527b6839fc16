/*
 * Animator end listener that takes the goods name and description text of a MallVideoView out of
 * layout (GONE) once its animation has finished.
 */
package com.meltara.speech.livevideo2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideGoodsTextEndListener extends AnimatorListenerAdapter {

    public final MallVideoView mallView;

    public HideGoodsTextEndListener(MallVideoView mallView) {
        this.mallView = mallView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        mallView.goodsNameView.setVisibility(View.GONE);
        mallView.goodsDescView.setVisibility(View.GONE);
    }
}
