/*
 * Gives a view a recurring attention pulse. start posts a runnable on the view that plays a 600 ms
 * grow-and-settle scale animation and then posts itself again after periodMs. The pulses map keeps
 * the current runnable for each view, so a later start can pull the old one off the view's queue
 * before posting a new one.
 */
package com.meltara.speech.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 角标提醒动画：每隔一段时间让 view 跳动一次
 */
public class ViewAnimHelper {

    /**
     * One pending pulse per view, so a second start only restarts its schedule.
     */
    public static final Map<View, Runnable> pulses = new WeakHashMap<>();

    public static void start(final View view, final long periodMs) {
        Runnable old = pulses.get(view);
        if (old != null) {
            view.removeCallbacks(old);
        }
        Runnable pulse = new Runnable() {
            @Override
            public void run() {
                // The schedule ends when the view leaves the window; onAttachedToWindow starts it again.
                if (!view.isAttachedToWindow()) {
                    pulses.remove(view);
                    return;
                }
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat("scaleX", 1F, 1.2F, 0.9F, 1F),
                        PropertyValuesHolder.ofFloat("scaleY", 1F, 1.2F, 0.9F, 1F));
                animator.setDuration(600L);
                animator.start();
                // Posted again when each pulse begins, so pulses start periodMs apart. For
                // example, periodMs 3000 gives pulses at 3 s, 6 s and 9 s.
                view.postDelayed(this, periodMs);
            }
        };
        pulses.put(view, pulse);
        view.postDelayed(pulse, periodMs);
    }
}
