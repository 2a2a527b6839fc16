/*
 * Reacts to player events for the live video activity, driving its loading view, retry dialog and
 * reload. Buffering schedules the loading view after a delay, and ready or end cancel that and
 * hide it. The end of playback either reloads or shows the retry dialog, and nonzero error codes
 * are reported. Position jumps are added to the activity's offset, which ProgressTickRunnable adds
 * to the current position to get watched time.
 */
package com.meltara.speech.livevideo;

import android.view.View;

import com.google.android.exoplayer2.PlaybackException;
import com.meltara.speech.dialog.MicPermissionDialog;
import com.meltara.speech.media.EmptyMediaListener;
import com.meltara.speech.monitor.MonitorReporter;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

public class LivePlayerListener extends EmptyMediaListener {
    public final SpeechVoiceLiveVideoV2Activity activity;
    public LivePlayerListener(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onPlayBuffering() {
        // A pending loading task is replaced, so repeated buffering events restart the 800 ms
        // delay instead of stacking.
        if (activity.showLoadingRunnable != null) {
            activity.handler.removeCallbacks(activity.showLoadingRunnable);
        }
        activity.showLoadingRunnable = new ShowLoadingRunnable(activity);
        activity.handler.postDelayed(activity.showLoadingRunnable, 800);
    }
    @Override
    public void onPlayEnd(int errorCode) {

        // Clearing the field lets the next buffering event start fresh. The loading view is hidden
        // even if it was never shown.
        if (activity.showLoadingRunnable != null) {
            activity.handler.removeCallbacks(activity.showLoadingRunnable);
            activity.showLoadingRunnable = null;
        }

        activity.loadingView.setVisibility(View.GONE);

        // When the last message poll failed on the network, or on error code 2001 or 2002, the
        // retry dialog is shown at once instead of reloading.
        if (!activity.pollNetworkOk
                || errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT || errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED) {

            MicPermissionDialog retryDialog = activity.retryDialog;
            // The dialog is created once and reused; a new retry callback is attached each time it
            // is shown.
            if (retryDialog == null) {
                retryDialog = MicPermissionDialog.create(activity);
            }
            activity.retryDialog = retryDialog;

            retryDialog.retryListener = new RetryDialogCallback(activity);
            retryDialog.show();
        } else {
            // && binds tighter than ||, so the dialog shows when it is already showing or when
            // retryCount is 3 or more. E.g. retryCount 3 with no dialog yet creates one.
            if (activity.retryDialog != null && activity.retryDialog.isShowing() || activity.retryCount >= 3) {
                MicPermissionDialog retryDialog = activity.retryDialog;
                if (retryDialog == null) {
                    retryDialog = MicPermissionDialog.create(activity);
                }
                activity.retryDialog = retryDialog;

                retryDialog.retryListener = new RetryDialogCallback(activity);
                retryDialog.show();
            } else {
                activity.reloadVideo();
            }
        }
        // Code 0 is not reported; any other code is sent with the advert id.
        if (errorCode != 0) {
            MonitorReporter.reportError(7,
                    String.format("live url play failure errorCode = %d",
                            errorCode), activity.advertDetails.getAdId());
        }
    }
    @Override
    public void onPlayReady() {
        if (activity.showLoadingRunnable != null) {
            activity.handler.removeCallbacks(activity.showLoadingRunnable);
            activity.showLoadingRunnable = null;
        }

        activity.loadingView.setVisibility(View.GONE);
    }
    @Override
    public void onPositionDiscontinuity(long oldPositionMs) {
        // E.g. a jump at 30000 ms adds 30000 to the offset, so if the position restarts at 0 the
        // watched total still counts 30000.
        activity.positionOffset += oldPositionMs;
    }
}
