/*
 * Dialog whose confirm button closes it, starts the page held in intent from the owning activity,
 * then finishes that activity with no transition animation. intent must be set before the button
 * is pressed, and cancelable decides whether the back key can dismiss the dialog.
 */
package com.meltara.speech.result;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.meltara.speech.voicereadsdk.R;

/**
 * 红包页完成后的结果弹窗，点“去看看”打开 intent 指向的结果页并关闭红包页
 */
public class ResultDialog extends Dialog {

    public final AppCompatActivity activity;
    public Intent intent;

    public ResultDialog(final AppCompatActivity activity, boolean cancelable) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xlx_voice_dialog_result);
        setCancelable(cancelable);
        findViewById(R.id.xlx_voice_tv_result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
    }
}
