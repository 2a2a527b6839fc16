/*
 * Counts down until a LandingPageFragment's close control may appear, storing the remaining
 * milliseconds in its closeCountDown on each tick and showing the control at zero.
 */
package com.meltara.speech.quit;

import android.os.CountDownTimer;

public class CloseCountDownTimer extends CountDownTimer {

    public final LandingPageFragment fragment;

    public CloseCountDownTimer(LandingPageFragment fragment,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.closeCountDown = 0;
        fragment.setCloseVisible(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        fragment.closeCountDown = millisUntilFinished;
    }
}
