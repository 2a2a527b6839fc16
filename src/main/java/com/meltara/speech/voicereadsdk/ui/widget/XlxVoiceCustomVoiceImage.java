/*
 * A circular button whose taps are routed by mode and state to three listener lists. In reading
 * mode, the first tap checks the microphone permission, sets recording, starts a breathing scale
 * animation and notifies the record and voice listeners. The second tap clears recording, disables
 * the view and asks the voice listeners to verify. In red-packet mode, a tap or an external open
 * call runs only once until reset. Detaching from the window stops the animation and tells the
 * voice listeners to stop any unfinished recording.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 录音 / 开红包按钮。
 * 朗读模式：点一下开始录音（无麦克风权限时回调 onPermissionDenied），再点一下结束并提交校验；
 * 开红包模式：点一下（或倒计时结束调用 open）即开启并提交校验。reset 回到可点击状态。
 */
public class XlxVoiceCustomVoiceImage extends FrameLayout {

    public interface VoiceListener {
        void onPermissionDenied();

        void onClickStart();

        void requestVerify();

        void stop();
    }

    /**
     * A no-op adapter, so callers override only the callbacks they need.
     */
    public static class SimpleVoiceListener implements VoiceListener {
        @Override
        public void onPermissionDenied() {

        }

        @Override
        public void onClickStart() {

        }

        @Override
        public void requestVerify() {

        }

        @Override
        public void stop() {

        }
    }

    public static class OnRecordListener {
        public void onRecordStart() {

        }
    }

    public interface OnOpenListener {
        void onOpen();
    }

    // 回调中允许监听移除自身
    public final List<VoiceListener> voiceListeners = new CopyOnWriteArrayList<>();
    public final List<OnOpenListener> openListeners = new CopyOnWriteArrayList<>();
    public final List<OnRecordListener> recordListeners = new CopyOnWriteArrayList<>();

    public final FrameLayout voiceImageLayout;
    public final ImageView voiceImageView;
    public final GradientDrawable circle = new GradientDrawable();
    /**
     * Set through setOpenPackageModel; it decides which path onTap takes.
     */
    public boolean openPackageModel;
    public boolean recording;
    public boolean opened;
    public ObjectAnimator animator;

    public XlxVoiceCustomVoiceImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFF5A45);
        voiceImageLayout = new FrameLayout(context);
        voiceImageLayout.setBackground(circle);
        voiceImageView = new ImageView(context);
        voiceImageLayout.addView(voiceImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(voiceImageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
    }

    public View getVoiceImageLayout() {
        return voiceImageLayout;
    }

    public void setOpenPackageModel(boolean openPackageModel) {
        this.openPackageModel = openPackageModel;
        // The circle colour follows the mode, so the two modes look different on the same view.
        circle.setColor(openPackageModel ? 0xFFFFC94D : 0xFFFF5A45);
    }

    public void onTap() {
        if (openPackageModel) {
            open();
        } else if (recording) {
            recording = false;
            // The view stays disabled until reset, so taps are ignored while verification runs.
            setEnabled(false);
            stopAnimation();
            for (VoiceListener listener : voiceListeners) {
                listener.requestVerify();
            }
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is checked only on a starting tap. Without it, recording stays false, so
            // the next tap checks again.
            for (VoiceListener listener : voiceListeners) {
                listener.onPermissionDenied();
            }
        } else {
            // recording is set before any callback runs, and record listeners are notified before
            // voice listeners.
            recording = true;
            startAnimation();
            for (OnRecordListener listener : recordListeners) {
                listener.onRecordStart();
            }
            for (VoiceListener listener : voiceListeners) {
                listener.onClickStart();
            }
        }
    }

    /**
     * 开红包：只开一次，直到 reset
     */
    public void open() {
        if (opened) {
            return;
        }
        opened = true;
        // Disabling the view stops taps too; reset is the only way back to a clickable state.
        setEnabled(false);
        for (OnOpenListener listener : openListeners) {
            listener.onOpen();
        }
        // Each voice listener receives onClickStart and then requestVerify before the next
        // listener is called, rather than all starts first.
        for (VoiceListener listener : voiceListeners) {
            listener.onClickStart();
            listener.requestVerify();
        }
    }

    public void reset() {
        // Clears the state of both modes and the animation, then re-enables the view, so either
        // mode can start again.
        opened = false;
        recording = false;
        stopAnimation();
        setEnabled(true);
    }

    /**
     * 呼吸动画，吸引点击 / 表示录音中
     */
    public void startAnimation() {
        // Stopping first keeps at most one animator running when this is called twice.
        stopAnimation();
        animator = ObjectAnimator.ofPropertyValuesHolder(voiceImageLayout,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
        animator.setDuration(800);
        // The animation repeats until stopAnimation. That method also resets the scale to 1,
        // because cancelling can stop mid-pulse.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        voiceImageLayout.setScaleX(1f);
        voiceImageLayout.setScaleY(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        // 页面离开时中断进行中的录音
        if (recording) {
            // recording is cleared before the callbacks, so a later tap starts a new recording
            // instead of verifying this one.
            recording = false;
            for (VoiceListener listener : voiceListeners) {
                listener.stop();
            }
        }
    }
}
