/*
 * Works as a plain DialogInterface listener, so it closes whatever dialog it is attached to.
 */
package com.meltara.speech.dialog;

import android.content.DialogInterface;

/**
 * 麦克风授权弹窗的“不授权”：只关闭弹窗
 */
public class MicPermissionCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
