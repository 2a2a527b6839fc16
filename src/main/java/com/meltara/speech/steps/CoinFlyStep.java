/*
 * Chain step that flies reward coins from the view stored under "key_start_view" in the chain's
 * extras to a point near the anchor view, then advances the chain. It adds a full-screen
 * XlxVoiceRewardView to the activity's content frame and builds one quadratic Bezier path per coin
 * point with random control points. Every coin is then animated along its path with a staggered
 * delay, using the livevideo2 listeners. When coin 0 ends, the reward view's end listener removes
 * the overlay and calls next(). If no start view is stored, the step advances immediately.
 */
package com.meltara.speech.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meltara.speech.step.BaseStep;
import com.meltara.speech.step.Step;
import com.meltara.speech.step.StepChain;
import com.meltara.speech.livevideo2.CoinPathUpdateListener;
import com.meltara.speech.livevideo2.FadeOutEndListener;
import com.meltara.speech.livevideo2.ShowChildrenStartListener;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRewardView;

public class CoinFlyStep extends BaseStep {

    public final Activity activity;
    public View anchorView;

    public CoinFlyStep(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void start(Step.Callback callback) {
        StepChain chain = (StepChain) callback;
        // RewardToastStep stores its toast content view under this key before calling next(), so
        // coins fly only when this step comes after it.
        Object startView = chain.state.extras.get("key_start_view");
        // 开启动画
        if (startView instanceof View) {
            XlxVoiceRewardView rewardView = new XlxVoiceRewardView(activity);
            // 添加到界面上
            ((ViewGroup)activity.findViewById(android.R.id.content)).addView(rewardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            View fromView = (View) startView;
            rewardView.setVisibility(View.VISIBLE);
            int[] fromLocation = new int[2];
            int[] toLocation = new int[2];
            fromView.getLocationOnScreen(fromLocation);
            anchorView.getLocationOnScreen(toLocation);
            // 起点为起始控件底部中点，终点为目标控件左上角右移 40dp
            float startX = fromLocation[0] + fromView.getWidth() / 2f;
            float startY = fromLocation[1] + fromView.getHeight();
            float endX = toLocation[0] + rewardView.getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_40);
            float endY = toLocation[1];
            rewardView.pathMeasures.clear();
            // Each coin's path starts a third of a coin width further right: with a 60 px coin,
            // coin 2 starts 40 px right of startX.
            float offsetX = rewardView.coinImage.getWidth() / 3f;
            // 为每个金币生成一条带随机控制点的二阶贝塞尔路径
            for (int i = 0; i < rewardView.points.size(); i++) {
                Path path = new Path();
                float pathStartX = i * offsetX + startX;
                path.moveTo(pathStartX, startY);
                // Clamping to at least 1 keeps the nextInt bound (int) (rangeX * 2) at 2 or more;
                // nextInt rejects a bound of 0. Example: startX 200, endX 600 gives rangeX 40.
                float rangeX = Math.max(Math.abs(endX - startX) / 10f, 1f);
                // When the target lies left of the start, the control point sits 1 to 3 rangeX
                // left of endX, so the curve bows past the target. Otherwise it sits within rangeX
                // of the midpoint of this coin's start and endX; with the numbers above, that is
                // (pathStartX + 600) / 2 plus a value in [-40, 40).
                float controlX = endX < startX ? endX - rangeX - rewardView.random.nextInt((int) (rangeX * 2f))
                        : (pathStartX + endX) / 2f + (-rangeX + rewardView.random.nextInt((int) (rangeX * 2f)));
                float rangeY = Math.max(Math.abs(endY - startY) / 10f, 1f);
                // rangeY is cast to int before doubling; since it is at least 1, the bound is
                // still 2 or more. The control Y is the vertical midpoint plus a value in
                // [-rangeY, rangeY).
                path.quadTo(controlX, (startY + endY) / 2f + (-rangeY + rewardView.random.nextInt((int) rangeY * 2)), endX, endY);
                rewardView.pathMeasures.add(new PathMeasure(path, false));
                // Each coin is first placed at its path start, so coins sit there until their
                // animators begin.
                rewardView.points.get(i).set((int) pathStartX, (int) startY);
                rewardView.updateCoinPosition(i);
            }

            AnimatorSet animatorSet = new AnimatorSet();
            Animator[] animators = new Animator[rewardView.points.size()];
            for (int i = 0; i < rewardView.points.size(); i++) {
                PathMeasure pathMeasure = rewardView.pathMeasures.get(i);
                Point point = rewardView.points.get(i);
                // Animates the distance along the path, from 0 to its full length, which
                // CoinPathUpdateListener turns into a position.
                ValueAnimator animator = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(1300L);
                // Coin i waits (i + 1) * 50 ms plus 0 to 49 ms: coin 0 starts after 50 to 99 ms,
                // coin 3 after 200 to 249 ms.
                animator.setStartDelay((i + 1) * 50L + rewardView.random.nextInt(50));
                // Child i of the reward view is taken as the ImageView for point i.
                ImageView coinView = (ImageView) rewardView.getChildAt(i);
                animator.addUpdateListener(new CoinPathUpdateListener(rewardView, pathMeasure, point, i, coinView));
                animator.addListener(new FadeOutEndListener(rewardView, coinView, i));
                animators[i] = animator;
            }
            animatorSet.playTogether(animators);
            animatorSet.addListener(new ShowChildrenStartListener(rewardView));
            animatorSet.start();
            rewardView.animatorSet = animatorSet;
            // Registered after start(); it is first needed when coin 0's animator ends, at least
            // 1350 ms later (50 ms delay plus 1300 ms duration).
            rewardView.setAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay is removed from its parent before the chain moves on, so it no
                    // longer covers the content.
                    if (rewardView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) rewardView.getParent()).removeView(rewardView);
                    }
                    chain.next();
                }
            });
        } else {
            chain.next();
        }
    }
}
