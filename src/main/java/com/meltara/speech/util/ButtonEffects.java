/*
 * Starts looping attention animations on buttons, turns HTML-marked config text into styled text,
 * and widens a view's touch area through its parent. Each helper acts on the given view at once,
 * or on the parent's next message-loop turn, and keeps no state of its own.
 */
package com.meltara.speech.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;

import com.meltara.speech.anim.AnimationHelper;
import com.meltara.speech.voicereadsdk.R;

/**
 * 按钮动效与配置文案样式
 */
public class ButtonEffects {

    /**
     * 按钮动效：1 呼吸缩放，2 左右抖动，其他无动效。动画存在 view 的
     * xlx_voice_tag_animation_disposable 标签里，可由他处取消
     */
    public static void apply(View view, int effect) {
        final ObjectAnimator animator;
        if (effect == 1) {
            animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
            animator.setDuration(1000);
        } else if (effect == 2) {
            animator = ObjectAnimator.ofFloat(view, "translationX", 0, -10f, 10f, -10f, 10f, 0);
            animator.setDuration(600);
            // The delay comes before the first shake only; the repeats follow one another without
            // it.
            animator.setStartDelay(1000);
        } else {
            return;
        }
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        // The stored Disposable only cancels this animator, and it replaces whatever tag the view
        // held before.
        view.setTag(R.id.xlx_voice_tag_animation_disposable, (AnimationHelper.Disposable) animator::cancel);
    }

    /**
     * 配置文案（可带 html 标签，如 &lt;font color&gt;）转为带样式的文字
     */
    public static CharSequence formatText(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(text.toString());
    }

    /**
     * 扩大小控件的点击区域，四周各加 extra 像素
     */
    public static void expandTouchArea(final View view, final int extra) {
        final View parent = (View) view.getParent();
        // Posting waits until the parent has laid out, so getHitRect returns real bounds. A parent
        // holds only one TouchDelegate, so a later call for another child of the same parent
        // replaces this one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                // Negative insets grow the rect: a 40×40 hit rect with extra 20 becomes 80×80.
                rect.inset(-extra, -extra);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
