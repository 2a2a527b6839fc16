/*
 * Plays the reveal of the voice button. The button layout flips about the X axis from -90 to 0
 * degrees while another view fades in. When the flip ends, the rotate target is shown, and for
 * red-packet type 2 the button shakes vertically. When the whole set ends, the chain advances, the
 * close and bottom views appear, and the close-button countdown starts if the config enables it.
 */
package com.meltara.speech.landing2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.meltara.speech.step.AnimatorStep;
import com.meltara.speech.step.Step.Callback;
import com.meltara.speech.step.StepChain;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

public class RotateAnimatorProvider extends AnimatorStep {

    public final AdvertDistributeDetails advertDetails;
    public XlxVoiceCustomVoiceImage voiceImage;
    public final View rotateTarget;
    public View alphaView;
    public View bottomView;
    public LifecycleCountDownTimer countDownTimer;
    public View closeView;

    public RotateAnimatorProvider(AdvertDistributeDetails advertDetails, XlxVoiceCustomVoiceImage voiceImage, View rotateTarget, View alphaView, View closeView, View bottomView, LifecycleCountDownTimer countDownTimer) {
        this.advertDetails = advertDetails;
        this.voiceImage = voiceImage;
        this.rotateTarget = rotateTarget;
        this.alphaView = alphaView;
        this.bottomView = bottomView;
        this.countDownTimer = countDownTimer;
        this.closeView = closeView;
    }

    /**
     * Overridden so that prepare runs before the animator is built. The set reports to this object
     * as its listener, so onAnimationEnd here fires when both parts have finished.
     */
    @Override
    public void start(Callback callback) {
        this.callback = callback;
        prepare();
        animator = createAnimator();
        animator.addListener(this);
        animator.start();
    }

    @Override
    public Animator createAnimator() {
        // Set to -90 before the animator is built, so the layout starts edge-on and unseen instead
        // of showing flat before the flip begins.
        voiceImage.getVoiceImageLayout().setRotationX(-90);
        ObjectAnimator rotateXAnim = ObjectAnimator.ofFloat(voiceImage.getVoiceImageLayout(), "rotationX", -90, 0);
        rotateXAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                rotateTarget.setVisibility(View.VISIBLE);

                if (advertDetails.getReadPackageConfig().getRedPackageType() == 2) {
                    // The keyframes move 20 px down, up, down, up and back to 0; five segments
                    // over 800 ms is 160 ms each.
                    ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(voiceImage, "translationY", 0, 20f, -20f, 20f, -20f, 0f);
                    shakeAnim.setDuration(800);
                    shakeAnim.start();
                }
            }
        });

        // Alpha is forced to 0 first, so the fade starts from hidden even if the view was visible
        // before.
        alphaView.setAlpha(0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(alphaView, "alpha", 0, 1);
        alphaAnim.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        // The flip has no duration set, so it uses the default 300 ms; it runs alongside the 500
        // ms fade, and the set ends after about 500 ms.
        set.play(rotateXAnim).with(alphaAnim);

        return set;
    }

    @Override
    public void prepare() {
        // 不可点击
        voiceImage.setEnabled(false);
        // Made visible but kept disabled, so the button shows during the flip and cannot be tapped
        // until a later step enables it.
        voiceImage.setVisibility(View.VISIBLE);
        alphaView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator = null;

        // This guard covers an end reached without start having stored a callback.
        if (callback != null) {
            ((StepChain) callback).next();
        }

        closeView.setVisibility(View.VISIBLE);
        // bottomView is optional; closeView is not checked and must be non-null.
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }

        // The countdown starts only when the value is 1; the close-button config must be non-null
        // here.
        if (advertDetails.getReadPackageConfig().getCloseButtonConfig().getButtonIsShow() == 1) {
            countDownTimer.start();
        }
    }
}
