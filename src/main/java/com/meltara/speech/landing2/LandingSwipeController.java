/*
 * Moves from the landing page to the activity chosen by AdvertPageRouter, carrying the landing
 * details and the close countdown's remaining time. Result-type targets are shown through a
 * ResultDialog that holds the intent. Other targets first play a 500 ms split animation, with the
 * top and bottom layouts sliding apart, and its end listener launches the intent. pause and resume
 * forward to that animator while it exists.
 */
package com.meltara.speech.landing2;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.meltara.speech.crash.AdvertPageRouter;
import com.meltara.speech.result.ResultActivity;
import com.meltara.speech.result.ResultDialog;
import com.meltara.speech.step.BaseStep;
import com.meltara.speech.step.Step;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;

/** 上滑控制器 */
public class LandingSwipeController extends BaseStep {

    public LifecycleCountDownTimer countDownTimer;

    public AppCompatActivity activity;

    public LandingPageDetails details;

    public ValueAnimator animator;

    @Override
    public void start(Step.Callback callback) {
        Class toClass = AdvertPageRouter.resolveTargetActivity(details);
        Intent intent = new Intent(activity, toClass);
        intent.putExtra("extra_landing_page_details", details);
        // Takes a snapshot of the countdown's remaining time at the moment start runs; the timer
        // must be non-null here.
        intent.putExtra("extra_close_count_down", countDownTimer.remainingTime);

        // Any subclass of ResultActivity counts here, not only the class itself.
        if (ResultActivity.class.isAssignableFrom(toClass)) {

            ResultDialog dialog = new ResultDialog(activity, false);
            dialog.intent = intent;
            dialog.show();

        } else {
            View topView = activity.findViewById(R.id.xlx_voice_layout_top);
            View bottomView = activity.findViewById(R.id.xlx_voice_layout_bottom);

            // Animates from 0 to the resource dimension in pixels; SplitTranslateListener applies
            // that distance to both layouts in opposite directions.
            animator = ValueAnimator.ofFloat(0,
                    activity.getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_160));
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new SplitTranslateListener(this, topView, bottomView));
            animator.addListener(new RedPackageIntentListener(this, bottomView, intent));
            animator.start();
        }
    }

    public LandingSwipeController(
            AppCompatActivity activity, LandingPageDetails details, LifecycleCountDownTimer countDownTimer
    ) {
        this.countDownTimer = countDownTimer;
        this.activity = activity;
        this.details = details;
    }

    @Override
    public void resume() {
        // animator stays null before start and on the dialog path, so there is then nothing to
        // resume or pause.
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
}
