/*
 * Base for steps driven by one Animator: start() keeps the callback, runs prepare(), builds and
 * starts the animator and listens to it, and when it ends the chain starts the next step. The
 * callback must be a StepChain, because the end handler casts to it.
 */
package com.meltara.speech.step;

import android.animation.Animator;

/**
 * 使用属性动画的步骤
 */
public abstract class AnimatorStep implements Animator.AnimatorListener, Step {
    public Callback callback;
    public Animator animator;

    public abstract Animator createAnimator();

    public void prepare() {

    }

    @Override
    public void start(Callback callback) {
        this.callback = callback;
        prepare();
        animator = createAnimator();
        animator.addListener(this);
        animator.start();
    }

    @Override
    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    @Override
    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator = null;
        if (callback != null) {
            ((StepChain)callback).next();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


    @Override
    public void cancel() {
        if (animator != null) {
            // Listeners are removed first because cancel() also fires onAnimationEnd, which would
            // otherwise advance the chain.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }
}
