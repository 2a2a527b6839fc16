/*
 * One dialog class with two uses. The constructor binds four text views of a fixed layout. The
 * confirm button goes to the retry listener, else the confirm listener, else a plain dismiss. The
 * cancel button goes to its listener or dismisses. create fills in only the playback-failure
 * texts.
 */
package com.meltara.speech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;

/**
 * 标题、提示、确认、取消四段文字的确认弹窗。
 * 朗读页用作麦克风授权弹窗（onConfirmListener / onCancelListener），
 * 直播页经 create 用作播放失败的重试弹窗（确认按钮回调 retryListener.onRetry）。
 */
public class MicPermissionDialog extends Dialog {

    public static int DEFAULT_FLAG = 0;

    public interface OnRetryListener {
        void onRetry(MicPermissionDialog dialog);
    }

    public TextView titleView;
    public TextView tipView;
    public TextView confirmView;
    public TextView cancelView;
    public DialogInterface.OnClickListener onConfirmListener;
    public DialogInterface.OnClickListener onCancelListener;
    public OnRetryListener retryListener;

    public MicPermissionDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xlx_voice_dialog_mic_permission);
        // The back key and outside touches cannot close it, so only the two buttons end the
        // dialog.
        setCancelable(false);
        titleView = findViewById(R.id.xlx_voice_tv_dialog_title);
        tipView = findViewById(R.id.xlx_voice_tv_dialog_tip);
        confirmView = findViewById(R.id.xlx_voice_tv_dialog_confirm);
        cancelView = findViewById(R.id.xlx_voice_tv_dialog_cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set retryListener takes priority over onConfirmListener. Neither path
                // dismisses, so the listener must close the dialog itself if it should go away.
                if (retryListener != null) {
                    retryListener.onRetry(MicPermissionDialog.this);
                } else if (onConfirmListener != null) {
                    onConfirmListener.onClick(MicPermissionDialog.this, BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onClick(MicPermissionDialog.this, BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 直播播放失败的重试弹窗
     */
    public static MicPermissionDialog create(Activity activity) {
        MicPermissionDialog dialog = new MicPermissionDialog(activity);
        dialog.titleView.setText("播放失败");
        dialog.tipView.setText("网络不给力，请重试");
        dialog.confirmView.setText("重试");
        dialog.cancelView.setText("取消");
        // retryListener is still null here; until a caller sets one, pressing retry only
        // dismisses.
        return dialog;
    }
}
