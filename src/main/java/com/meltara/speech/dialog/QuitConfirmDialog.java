/*
 * Quit confirmation built from the shared two-button dialog with its own layout, adding no views
 * or logic.
 */
package com.meltara.speech.dialog;

import android.content.Context;

import com.meltara.speech.voicereadsdk.R;

/**
 * 已获得奖励后的退出确认弹窗，文字由调用方填写
 */
public class QuitConfirmDialog extends ConfirmDialog {

    public QuitConfirmDialog(Context context) {
        super(context, R.layout.xlx_voice_dialog_quit_confirm);
    }
}
