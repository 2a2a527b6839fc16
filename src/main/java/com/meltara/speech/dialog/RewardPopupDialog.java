/*
 * Reward notice whose confirm button can count down. startCountdown rewrites the button text every
 * second with the seconds left and closes the dialog when time runs out. dismiss is overridden to
 * cancel the timer, so closing by button, back key or timer stops further ticks.
 */
package com.meltara.speech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

/**
 * 获得奖励弹窗：按钮上倒计时，结束后自动关闭。点击按钮交给 clickListener，没有设置时直接关闭
 */
public class RewardPopupDialog extends Dialog {

    public TextView contentView;
    public TextView confirmView;
    public DialogInterface.OnClickListener clickListener;
    public CountDownTimer countDownTimer;

    public RewardPopupDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xlx_voice_dialog_reward_tips);
        // Outside touches are ignored, but the back key can still close it, which also cancels the
        // timer through dismiss.
        setCanceledOnTouchOutside(false);
        contentView = findViewById(R.id.xlx_voice_tv_content);
        confirmView = findViewById(R.id.xlx_voice_tv_confirm);
        contentView.setText("恭喜完成任务，奖励已发放");
        confirmView.setText("我知道了");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(RewardPopupDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 倒计时 seconds 秒，按钮显示剩余秒数，到时自动关闭
     */
    public void startCountdown(int seconds) {
        // seconds is widened to long before the multiply, so large values do not overflow int. A
        // value of 0 or less finishes at once and dismisses.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Partial seconds are rounded up: 4200 ms left shows 5s, and 800 ms shows 1s.
                confirmView.setText(String.format("我知道了(%ds)", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }
}
