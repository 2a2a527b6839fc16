/*
 * Plays one floating note at a time in a loop. startAnim adds a note view at the bottom end and
 * moves it up and left by the layout width while fading it over 2 s. When the animation ends, it
 * removes the note and posts startAnim again after 400 ms. noteAnimator also serves as the running
 * flag. The loop stops on detach, because startAnim checks attachment and onDetachedFromWindow
 * removes the pending post and cancels the animator.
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

/**
 * 音符动画：音符一个接一个从右下角向左上方飘出并淡出，直到离开窗口
 */
public class XlxVoiceNotesLayout extends FrameLayout {

    public final String[] notes = {"\u266A", "\u266B"};

    public int count;

    public AnimatorSet noteAnimator;

    public final Runnable nextNote = this::startAnim;

    public XlxVoiceNotesLayout(Context context) {
        super(context);
    }

    public XlxVoiceNotesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Floats one note; 400 ms after it has gone the next one starts, for as long as the layout is
     * attached. A call while a note floats only lets that note finish.
     */
    public void startAnim() {
        // Any pending post is removed first, so a direct call and a queued call cannot both start
        // notes.
        removeCallbacks(nextNote);
        if (!isAttachedToWindow() || noteAnimator != null) {
            return;
        }
        final TextView note = new TextView(getContext());
        // Alternates between the two symbols: count values 0, 1 and 2 pick notes 0, 1 and 0.
        note.setText(notes[count++ % notes.length]);
        note.setTextSize(16);
        note.setTextColor(0xFFFFFFFF);
        addView(note, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        // Both axes use the width, so the path is a 45° diagonal. Before layout the width is 0,
        // and 100 px is used instead.
        float distance = getWidth() > 0 ? getWidth() : 100F;
        noteAnimator = new AnimatorSet();
        noteAnimator.playTogether(ObjectAnimator.ofFloat(note, "translationX", 0F, -distance),
                ObjectAnimator.ofFloat(note, "translationY", 0F, -distance),
                ObjectAnimator.ofFloat(note, "alpha", 1F, 0F));
        noteAnimator.setDuration(2000L);
        noteAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared before the repost, so the next startAnim is not blocked by
                // the running check.
                noteAnimator = null;
                removeView(note);
                postDelayed(nextNote, 400L);
            }
        });
        noteAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(nextNote);
        if (noteAnimator != null) {
            // Cancelling still fires the end listener, which clears noteAnimator and removes the
            // note view.
            noteAnimator.cancel();
        }
    }
}
