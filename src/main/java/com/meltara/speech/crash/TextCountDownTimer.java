/*
 * Keeps a TextView invisible while a lifecycle-bound countdown runs and shows it when the
 * countdown finishes. Ticks are ignored, so the text itself is never changed here.
 */
package com.meltara.speech.crash;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;

public class TextCountDownTimer extends LifecycleCountDownTimer {

    public final TextView textView;

    public TextCountDownTimer(Lifecycle lifecycle, long countMillis, TextView textView) {
        super(lifecycle, countMillis);
        this.textView = textView;
    }

    @Override
    public void onTick(String seconds) {
    }

    @Override
    public void onFinish() {
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        textView.setVisibility(View.INVISIBLE);
    }
}
