/*
 * Counts down on the main thread in steps of at most one second, posting itself as a Runnable, and
 * ties pause, resume and destroy to the lifecycle it observes from construction. start resets the
 * time and schedules a step; run subtracts a second, ticks and reschedules until zero, then
 * finishes.
 */
package com.meltara.speech.voicereadsdk.component;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 跟随生命周期的秒级倒计时：ON_PAUSE 暂停，ON_RESUME 继续，ON_DESTROY 取消
 */
public abstract class LifecycleCountDownTimer implements LifecycleEventObserver, Runnable {

    /**
     * Main-looper handler, so onStart, onTick and onFinish all run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Lifecycle lifecycle;
    public final long millisInFuture;
    /**
     * 剩余毫秒数
     */
    public long remainingTime;
    /**
     * 为 true 时 cancel 也会回调 onFinish
     */
    public boolean notifyFinish = true;
    public boolean running;
    public boolean paused;

    public LifecycleCountDownTimer(Lifecycle lifecycle, long millisInFuture) {
        this.lifecycle = lifecycle;
        this.millisInFuture = millisInFuture;
        this.remainingTime = millisInFuture;
        lifecycle.addObserver(this);
    }

    public void onStart() {

    }

    /**
     * @param second 剩余秒数
     */
    public void onTick(String second) {

    }

    public abstract void onFinish();

    /**
     * 从头开始倒计时
     */
    public void start() {
        // Drops any pending step first, so calling start twice never leaves two chains running.
        handler.removeCallbacks(this);
        remainingTime = millisInFuture;
        running = true;
        onStart();
        if (remainingTime > 0) {
            // Rounds up to whole seconds: 2500 ms shows 3, then 2 at 1500 ms and 1 at 500 ms, and
            // the last step waits only 500 ms before reaching zero.
            onTick(String.valueOf((remainingTime + 999) / 1000));
        }
        schedule();
    }

    public void cancel() {
        stop();
        if (notifyFinish) {
            onFinish();
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void schedule() {
        if (running && !paused) {
            handler.postDelayed(this, Math.min(1000L, remainingTime));
        }
    }

    @Override
    public void run() {
        // remainingTime changes only here, so time in a step cut short by a pause is not
        // subtracted; with millisInFuture 0 the first run fires after no delay and finishes at
        // once.
        remainingTime = Math.max(0, remainingTime - 1000L);
        if (remainingTime == 0) {
            running = false;
            onFinish();
        } else {
            onTick(String.valueOf((remainingTime + 999) / 1000));
            schedule();
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            paused = true;
            handler.removeCallbacks(this);
        } else if (event == Lifecycle.Event.ON_RESUME) {
            paused = false;
            handler.removeCallbacks(this);
            schedule();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Destroy stops without calling onFinish, unlike cancel, and unregisters so the
            // lifecycle keeps no reference to the timer.
            stop();
            lifecycle.removeObserver(this);
        }
    }
}
