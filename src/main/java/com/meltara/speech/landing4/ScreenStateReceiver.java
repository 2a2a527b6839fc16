/*
 * Reacts to the screen turning on or off while an app experience is tracked on a landing activity.
 * Nothing happens until a download has started. Screen-on with experienceState at 2 or above
 * cancels a pending screen-off report and starts a new experience check. Screen-off pauses the
 * countdown. In state 3 it also stops the running check and the timer, notes the time, reports to
 * the server and drops the state to 2.
 */
package com.meltara.speech.landing4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meltara.speech.net.ApiClient;
import com.meltara.speech.net.EmptyResultCallback;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity;

import java.util.HashMap;

public class ScreenStateReceiver extends BroadcastReceiver {

    public final BaseExperienceLandingActivity activity;

    public ScreenStateReceiver(BaseExperienceLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.appDownloader.isDownloadStarted()) {
            return;
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON) && activity.experienceState >= 2) {
            activity.cancelCall(activity.reportCall);
            activity.startExperienceCheck();
            return;
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
            activity.pauseCountdown();
            if (activity.experienceState == 3) {
                activity.cancelCall(activity.checkCall);
                // elapsedRealtime keeps counting through deep sleep and ignores wall-clock
                // changes, so the stored time suits measuring how long the screen stays off.
                activity.screenOffTime = SystemClock.elapsedRealtime();
                activity.experienceTimer.stop();
                ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
                String tagId = activity.getTagId();
                HashMap hashMap = new HashMap();
                hashMap.put("tagId", tagId);
                // The reply is ignored; the call is kept in reportCall so a later screen-on can
                // cancel it.
                activity.reportCall = apiClient.service.reportScreenOff(apiClient.buildParams(hashMap));
                activity.reportCall.enqueue(new EmptyResultCallback<>());
                // With the state back at 2, a second screen-off sends no new report until the
                // state returns to 3.
                activity.experienceState = 2;
            }
        }
    }
}
