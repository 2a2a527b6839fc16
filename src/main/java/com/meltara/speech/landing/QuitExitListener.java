/*
 * Dialog button handler for leaving the page. It tracks the quit-dialog exit click with the
 * activity's ad details, then closes the page through ExitNavigator.
 */
package com.meltara.speech.landing;

import android.content.DialogInterface;

import com.meltara.speech.util.ClickEventUtil;
import com.meltara.speech.util.page.exit.ExitNavigator;
import com.meltara.speech.voicereadsdk.ui.activity.mutual.SpeechVoiceOpenActivity;

public class QuitExitListener implements DialogInterface.OnClickListener {

    public final SpeechVoiceOpenActivity activity;

    public QuitExitListener(SpeechVoiceOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClickEventUtil.report("red_packet_quit_dialog_exit", activity.advertDetails);

        // 关闭页面
        ExitNavigator.exit();
    }

}
