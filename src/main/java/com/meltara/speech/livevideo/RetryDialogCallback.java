/*
 * Retry handler for the live video's error dialog. It dismisses the dialog, resets the retry count
 * to 0 so LivePlayerListener's limit check starts over, and reloads the video.
 */
package com.meltara.speech.livevideo;

import com.meltara.speech.dialog.MicPermissionDialog;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

public class RetryDialogCallback implements MicPermissionDialog.OnRetryListener {
    public final SpeechVoiceLiveVideoV2Activity activity;
    public RetryDialogCallback(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(MicPermissionDialog dialog) {
        dialog.dismiss();
        activity.retryCount = 0;
        activity.reloadVideo();
    }
}
