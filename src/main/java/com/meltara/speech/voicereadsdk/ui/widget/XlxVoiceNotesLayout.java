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

/**
 * 音符动画：音符从右下角不断向左上方飘出并淡出，直到离开窗口
 */
public class XlxVoiceNotesLayout extends FrameLayout {

    public final String[] notes = {"\u266A", "\u266B"};

    public int count;

    public final Runnable nextNote = this::startAnim;

    public XlxVoiceNotesLayout(Context context) {
        super(context);
    }

    public XlxVoiceNotesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Floats one note and schedules the next in 800 ms, for as long as the layout is attached.
     * A second call only restarts the schedule.
     */
    public void startAnim() {
        removeCallbacks(nextNote);
        if (!isAttachedToWindow()) {
            return;
        }
        final TextView note = new TextView(getContext());
        note.setText(notes[count++ % notes.length]);
        note.setTextSize(16);
        note.setTextColor(0xFFFFFFFF);
        addView(note, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        float distance = getWidth() > 0 ? getWidth() : 100F;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(note, "translationX", 0F, -distance),
                ObjectAnimator.ofFloat(note, "translationY", 0F, -distance),
                ObjectAnimator.ofFloat(note, "alpha", 1F, 0F));
        set.setDuration(2400L);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(note);
            }
        });
        set.start();
        postDelayed(nextNote, 800L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(nextNote);
    }
}
