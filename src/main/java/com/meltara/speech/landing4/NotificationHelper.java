/*
 * Holds the context and the title and text for one notification, plus a main-thread handler and an
 * optional delayed task. cancelNotification removes that task if it is still queued, then cancels
 * notification id 65532. ToastNotifyTask posts its notification under the same id.
 */
package com.meltara.speech.landing4;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NotificationHelper {

    public Context context;
    //标题
    public String title;
    //内容
    public String text;

    public Runnable pendingTask;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public NotificationHelper(Context context, String title, String text) {
        this.context = context;
        this.title = title;
        this.text = text;
    }

    public void cancelNotification() {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(65532);
    }
}
