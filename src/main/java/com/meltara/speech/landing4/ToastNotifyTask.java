/*
 * Runnable holding a prepared message and notification. When run it shows the message as a long
 * toast and posts the notification under id 65532, the id that
 * NotificationHelper.cancelNotification cancels.
 */
package com.meltara.speech.landing4;

import android.app.Notification;
import android.app.NotificationManager;
import android.text.Spanned;
import android.widget.Toast;

public class ToastNotifyTask implements Runnable {

    public final NotificationHelper owner;
    public final Spanned message;
    public final NotificationManager notificationManager;
    public final Notification notification;

    public ToastNotifyTask(NotificationHelper owner, Spanned message,
                           NotificationManager notificationManager,
                           Notification notification) {
        this.owner = owner;
        this.message = message;
        this.notificationManager = notificationManager;
        this.notification = notification;
    }

    @Override
    public void run() {
        Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
        // Reusing the same id replaces any earlier notification posted under it instead of adding
        // a new one.
        notificationManager.notify(65532, notification);
    }
}
