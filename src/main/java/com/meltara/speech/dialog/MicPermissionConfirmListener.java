/*
 * Positive button of the microphone prompt: the dialog is closed first, then the system permission
 * request is shown over the given activity.
 */
package com.meltara.speech.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * 麦克风授权弹窗的“快去授权”：关闭弹窗并申请录音权限（请求码 1，由 LandingActivity 处理结果）
 */
public class MicPermissionConfirmListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public MicPermissionConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The grant or denial comes back to that activity's onRequestPermissionsResult with
        // request code 1.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }
}
