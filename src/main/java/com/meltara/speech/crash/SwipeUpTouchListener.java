/*
 * Detects an upward swipe on a view and opens the next-step Activity for result with a slide-up
 * transition. onTouch keeps the last pointer position across events. The swiping flag blocks a
 * second launch until the gesture ends with up or cancel. An optional listener is told just before
 * the launch.
 */
package com.meltara.speech.crash;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.meltara.speech.api.EventTracker;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceMediaIntroduceActivity;

public class SwipeUpTouchListener implements View.OnTouchListener {

    public Activity activity;
    public Intent intent;
    public float lastX;
    public float lastY;

    public boolean swiping;

    public ViewConfiguration touchConfig;

    public SwipeUpListener listener;

    public SwipeUpTouchListener(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;

        touchConfig = ViewConfiguration.get(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // After a launch, further moves are ignored until up or cancel clears the flag.
            if (swiping) {
                return false;
            }
            // Distance is measured from the last recorded position. A move past the slop returns
            // before recording, so later moves keep measuring from that point.
            float disY = Math.abs(lastY - event.getY());
            float disX = Math.abs(lastX - event.getX());
            if (disY > touchConfig.getScaledTouchSlop() || disX > touchConfig.getScaledTouchSlop()) {

                // A launch needs a mostly vertical upward move, with y decreasing, of more than
                // twice the slop. E.g. with a slop of 8px, 20px up with 5px sideways drift
                // launches, while 12px up only consumes the event.
                if (disY > disX && event.getY() < lastY && disY > touchConfig.getScaledTouchSlop() * 2) {
                    if (listener != null) {
                        listener.onSwipeUp();
                    }

                    EventTracker.track("landing_swipe_up");
                    activity.startActivityForResult(intent, SpeechVoiceMediaIntroduceActivity.REQUEST_CODE_NEXT_STEP);
                    activity.overridePendingTransition(R.anim.xlx_voice_in_from_down, R.anim.xlx_voice_out_to_up);
                    swiping = true;
                }
                return true;
            }

            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            swiping = false;
        }

        lastX = event.getX();
        lastY = event.getY();

        // Claiming ACTION_DOWN lets the view receive the later move events; up, cancel and small
        // moves return false.
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    public interface SwipeUpListener {
        void onSwipeUp();
    }
}
