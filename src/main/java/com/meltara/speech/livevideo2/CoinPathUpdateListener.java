/*
 * Moves one reward coin along its flight path on each animation frame. The animated value is a
 * distance along the PathMeasure. The position at that distance is written into the coin's shared
 * Point, and the reward view is asked to reposition coin index. During the last fifth of the run,
 * the coin image starts to fade.
 */
package com.meltara.speech.livevideo2;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.widget.ImageView;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRewardView;

public class CoinPathUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final XlxVoiceRewardView rewardView;
    public final PathMeasure pathMeasure;
    public final Point point;
    public final int index;
    public final ImageView imageView;

    public CoinPathUpdateListener(XlxVoiceRewardView rewardView, PathMeasure pathMeasure, Point point, int index, ImageView imageView) {
        this.rewardView = rewardView;
        this.pathMeasure = pathMeasure;
        this.point = point;
        this.index = index;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 获取当前点坐标
        float value = (float) animation.getAnimatedValue();
        float[] pos = new float[2];
        float[] tan = new float[2];
        pathMeasure.getPosTan(value, pos, tan);
        // Coordinates are truncated to whole pixels because Point holds ints.
        point.set((int) pos[0], (int) pos[1]);
        rewardView.updateCoinPosition(index);
        if (animation.getAnimatedFraction() > 0.8) {
            // Alpha falls linearly from 1 at fraction 0.8 to 0.5 at fraction 1.0: (0.8 - 1.0) * 5
            // / 2 + 1 = 0.5. FadeOutEndListener then drops it to 0 when the animator ends.
            float alpha = (0.8f - animation.getAnimatedFraction()) * 5 / 2 + 1;
            imageView.setAlpha(alpha);
        }

    }
}
