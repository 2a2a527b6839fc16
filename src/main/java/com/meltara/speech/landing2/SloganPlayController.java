/*
 * Plays a slogan audio clip while bouncing a view down and then pulsing a container's children,
 * and advances the step chain when the slogan ends. The end comes either from the audio listener
 * or from a 20-second auto-hide posted on the main-thread handler, and onSloganEnd removes both
 * before moving on. The animator field first holds the bounce and is later replaced by
 * BounceAnimListener's set, so pause, resume and cancel reach whichever animation is running.
 */
package com.meltara.speech.landing2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.google.android.exoplayer2.Player;
import com.meltara.speech.media.EmptyMediaListener;
import com.meltara.speech.step.Step;
import com.meltara.speech.step.StepChain;
import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;
import com.meltara.speech.util.DimenUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/** 口号播放 */
public class SloganPlayController implements Step {

    public Activity activity;

    public View view;

    public Step.Callback callback;

    public Animator animator;

    public String playUrl;

    public Runnable hideRunnable;

    public ViewGroup container;

    /**
     * Bound to the main looper, so the auto-hide runnable runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public IAudioStrategy audioStrategy;

    public AtomicBoolean finished = new AtomicBoolean(false);

    public EmptyMediaListener playEndListener = new EmptyMediaListener() {
        @Override
        public void onPlayEnd(int code) {
            onSloganEnd();
        }
    };

    @Override
    public void start(Step.Callback callback) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            view.setScaleX(1.2f);
            view.setScaleY(1.2f);
        }

        // Kept for onSloganEnd, which casts it to StepChain to advance.
        this.callback = callback;

        // The listener is attached before play so that an end event for this clip reaches
        // onSloganEnd.
        audioStrategy.setMediaListener(playEndListener);
        //最多播放20s就自动口号关闭
        scheduleAutoHide();
        // With repeat off, the clip ends once, which is what lets the end listener fire.
        audioStrategy.setRepeatMode(Player.REPEAT_MODE_OFF);
        audioStrategy.play(playUrl);

        //下移弹跳动画
        float y = view.getTranslationY();

        // Moves the view down 60dp from its current translation over 500 ms, bouncing at the end.
        animator = ObjectAnimator.ofFloat(view, "translationY", y, y + DimenUtils.dpToPx(60f));
        animator.setDuration(500);
        animator.setInterpolator(new BounceInterpolator());
        animator.addListener(new BounceAnimListener(this));
        animator.start();
    }

    public SloganPlayController(Activity activity, View view, ViewGroup container, IAudioStrategy audioStrategy, String playUrl) {
        this.activity = activity;
        this.view = view;
        this.audioStrategy = audioStrategy;
        this.playUrl = playUrl;
        this.container = container;
    }

    private void onAutoHide() {
        finished.set(true);
        onSloganEnd();
    }

    @Override
    public void cancel() {
        //移除监听
        audioStrategy.clearMediaListener(playEndListener);
        audioStrategy.stop();
        //取消自动消失和动画
        handler.removeCallbacks(hideRunnable);
        if (animator != null) {
            // Listeners are removed first because Animator.cancel also delivers onAnimationEnd,
            // which would otherwise start BounceAnimListener's next stage.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    /**
     * 当口号播放完毕
     */
    public final void onSloganEnd() {
        if(!finished.getAndSet(true)){
            return;
        }
        //移除监听
        audioStrategy.clearMediaListener(playEndListener);
        //取消自动消失的逻辑
        handler.removeCallbacks(hideRunnable);
        ((StepChain) callback).next();
        //重置完成标记
        finished.set(false);
    }

    /**
     * 延时自动隐藏
     */
    public final void scheduleAutoHide() {
        // The null check keeps at most one pending runnable; resume sets the field back to null so
        // a later pause can post a fresh one.
        if (hideRunnable == null) {
            hideRunnable = () -> onAutoHide();
            handler.postDelayed(hideRunnable, 20000L);
        }
    }

    @Override
    public void pause() {
        audioStrategy.pause();
        //暂停动画
        if(animator != null){
            animator.pause();
        }
        //开始定时自动结束
        scheduleAutoHide();
    }

    @Override
    public void resume() {
        audioStrategy.replay();
        if(animator != null){
            animator.resume();
        }
        //取消定时消失
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
    }
}
