/*
 * Dialog button handler for staying on the page. It restarts the activity's countdown timer if one
 * exists and does nothing otherwise.
 */
package com.meltara.speech.landing;

import android.content.DialogInterface;

import com.meltara.speech.voicereadsdk.ui.activity.mutual.SpeechVoiceOpenActivity;

public class QuitCancelListener implements DialogInterface.OnClickListener {

    public final SpeechVoiceOpenActivity activity;

    public QuitCancelListener(SpeechVoiceOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 重新开始倒计时
        if (activity.countDownTimer != null) {
            activity.countDownTimer.start();
        }
    }

}
