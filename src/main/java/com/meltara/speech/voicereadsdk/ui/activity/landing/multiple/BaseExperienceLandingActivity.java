/*
 * Base for experience-task pages, where the user opens the app for needSecond seconds and the time
 * spent is then checked by the server. experienceState becomes 3 in startExperience and 2 in
 * onResume when the user comes back while it is 3. resumeExperience moves it from 2 back to 3
 * after a failed check. A screen on/off receiver lives from onCreate to onDestroy. When the
 * experience starts, a reminder notification is scheduled to appear after needSecond seconds;
 * onResume and onDestroy cancel it. The check sends the log id, tag id, elapsed seconds and
 * screenOffTime, and ExperienceCheckCallback handles the reply.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.meltara.speech.landing4.ExperienceCheckCallback;
import com.meltara.speech.landing4.NotificationHelper;
import com.meltara.speech.landing4.ScreenStateReceiver;
import com.meltara.speech.landing4.ToastNotifyTask;
import com.meltara.speech.net.ApiClient;
import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;

import java.util.HashMap;

import retrofit2.Call;

/**
 * 体验任务页基类：打开应用体验 needSecond 秒，回到页面（或亮屏）时向服务端校验是否完成。
 * experienceState：0 未开始或已完成，2 体验中断待校验，3 正在体验
 */
public abstract class BaseExperienceLandingActivity extends MultipleLandingActivity {

    /**
     * 0 covers both not started and finished, so only 2 and 3 are tested here.
     */
    public int experienceState;
    /**
     * 还需体验的秒数，校验结果会更新它
     */
    public int needSecond;
    /**
     * Sent unchanged as a check parameter; it is not set in this class.
     */
    public long screenOffTime;
    /**
     * A single timer for the page, so elapsed adds up over every round of the experience.
     */
    public ExperienceTimer experienceTimer = new ExperienceTimer();
    public Call<HttpResponse<Object>> reportCall;
    public Call<HttpResponse<ExperienceCheckResult>> checkCall;
    public ScreenStateReceiver screenStateReceiver;
    public NotificationHelper notificationHelper;
    public ProgressDialog loadingDialog;

    /**
     * 熄屏时暂停页面上的倒计时
     */
    public abstract void pauseCountdown();

    /**
     * 校验未通过；result 为 null 表示校验请求失败
     */
    public abstract void onExperienceUnfinished(ExperienceCheckResult result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationHelper = new NotificationHelper(this, advertDetails.getAdName(), "体验已完成，点击返回领取奖励");
        // 亮屏、熄屏广播只能动态注册
        screenStateReceiver = new ScreenStateReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered here and unregistered in onDestroy.
        registerReceiver(screenStateReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the page always removes a pending or shown reminder.
        notificationHelper.cancelNotification();
        // 从应用回来：结束计时并校验
        if (experienceState == 3) {
            // The timer stops first, so elapsed counts only up to the moment the user returned.
            experienceTimer.stop();
            pauseCountdown();
            switchState(2);
            startExperienceCheck();
        }
    }

    public void switchState(int state) {
        experienceState = state;
    }

    /**
     * 打开应用开始体验；体验时长到了用通知提醒用户回来
     */
    public void startExperience() {
        // The state is 3 before the app launches, so the next onResume sees the user returning.
        switchState(3);
        experienceTimer.start();
        appDownloader.launchApp(false, null);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; older versions use the builder's channel
        // id without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("xlx_voice_experience", "体验任务", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // SINGLE_TOP means a tap brings back this page instead of stacking a new one when it is
        // already on top.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Notification notification = new NotificationCompat.Builder(this, "xlx_voice_experience")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(notificationHelper.title)
                .setContentText(notificationHelper.text)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        // Any earlier reminder is cancelled first, so a resumed experience never leaves two of
        // them scheduled.
        notificationHelper.cancelNotification();
        notificationHelper.pendingTask = new ToastNotifyTask(notificationHelper, Html.fromHtml(notificationHelper.text), manager, notification);
        // The long multiply avoids int overflow: 60 seconds gives 60000 ms.
        notificationHelper.handler.postDelayed(notificationHelper.pendingTask, needSecond * 1000L);
    }

    /**
     * 校验未通过后继续体验
     */
    public void resumeExperience() {
        // Only a page waiting after an interruption (state 2) starts again; calls in other states
        // are ignored.
        if (experienceState == 2) {
            startExperience();
        }
    }

    public void startExperienceCheck() {
        // The dialog is indeterminate and can't be cancelled; dismissLoading closes it.
        loadingDialog = ProgressDialog.show(this, null, "正在校验体验结果", true, false);
        ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
        HashMap<String, Object> params = new HashMap<>();
        params.put("logId", advertDetails.getLogId());
        params.put("tagId", getTagId());
        // Integer division drops the part-second: 61500 ms is sent as 61.
        params.put("experienceSecond", experienceTimer.elapsed / 1000);
        params.put("screenOffTime", screenOffTime);
        checkCall = apiClient.service.checkExperience(apiClient.buildParams(params));
        checkCall.enqueue(new ExperienceCheckCallback(this));
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Null calls are skipped, because either call may never have been made.
     */
    public void cancelCall(Call<?> call) {
        if (call != null) {
            call.cancel();
        }
    }

    public String getTagId() {
        return advertDetails.getAdvertTypeData().getTagId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenStateReceiver);
        cancelCall(checkCall);
        cancelCall(reportCall);
        dismissLoading();
        notificationHelper.cancelNotification();
    }

    /**
     * 体验计时：累计在应用里的时长（毫秒）
     */
    public static class ExperienceTimer {

        public long startTime;
        public long elapsed;

        public void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        public void stop() {
            // A startTime of 0 means the timer is not running, so a second stop adds nothing. For
            // example, start at 10000 and stop at 75000 adds 65000 ms to elapsed.
            if (startTime > 0) {
                elapsed += SystemClock.elapsedRealtime() - startTime;
                startTime = 0;
            }
        }
    }
}
