/*
 * Dialog button handler that dismisses the dialog. The which argument is not checked, so every
 * button behaves the same.
 */
package com.meltara.speech.livevideo;

import android.content.DialogInterface;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

public class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    public DismissDialogListener(SpeechVoiceLiveVideoV2Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
