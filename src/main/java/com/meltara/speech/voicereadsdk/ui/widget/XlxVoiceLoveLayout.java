/*
 * Each playLove call adds a new text view at the bottom centre in a random colour from colors. It
 * animates the view upward, sideways and to transparent together for 1.5 s, then removes it when
 * the set ends. Several hearts can float at once, and none stays in the layout afterwards.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * 直播点赞：每次 playLove 从底部飘出一颗心，上升并淡出后移除
 */
public class XlxVoiceLoveLayout extends FrameLayout {

    public final Random random = new Random();

    public final int[] colors = {0xFFFF4D6A, 0xFFFF9A3C, 0xFFFFD23F, 0xFF7ED957, 0xFF4DB8FF, 0xFFB36BFF};

    public XlxVoiceLoveLayout(Context context) {
        super(context);
    }

    public XlxVoiceLoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playLove() {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2764");
        heart.setTextSize(24);
        heart.setTextColor(colors[random.nextInt(colors.length)]);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // The heart rises 80% of the layout height, so a 500 px tall layout gives 400 px. Before
        // the first layout the height is 0, and 400 px is used instead.
        float rise = getHeight() > 0 ? getHeight() * 0.8F : 400F;
        ObjectAnimator up = ObjectAnimator.ofFloat(heart, "translationY", 0F, -rise);
        // The sideways drift is random in [-60, 60) px, because nextFloat returns a value in [0,
        // 1).
        ObjectAnimator drift = ObjectAnimator.ofFloat(heart, "translationX", 0F, (random.nextFloat() - 0.5F) * 120F);
        ObjectAnimator fade = ObjectAnimator.ofFloat(heart, "alpha", 1F, 0F);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(up, drift, fade);
        set.setDuration(1500L);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback also runs when the set is cancelled, so the heart is removed
                // either way.
                removeView(heart);
            }
        });
        set.start();
    }
}
