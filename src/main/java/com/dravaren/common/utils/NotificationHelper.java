/*
 * Registers two notification channels when it is constructed, then builds and posts notifications
 * on the "default" channel. NotificationChannel and the two-argument Notification.Builder need API
 * 26, so the class can only be used from there on. Creating a channel with an id that already
 * exists does not duplicate it, so constructing the helper again is harmless.
 */
package com.dravaren.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

public class NotificationHelper extends ContextWrapper {

    private NotificationManager notificationManager;

    /**
     * 注册通知渠道
     */
    public NotificationHelper(Context base) {
        super(base);
        // Default importance; private lock-screen visibility hides the content on a secure lock
        // screen.
        NotificationChannel notificationChannel = new NotificationChannel("default", "通知", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(notificationChannel);

        // A high-importance channel shown in full on the lock screen; createNotification never
        // uses it, so a caller must name "second" itself.
        NotificationChannel notificationChannel1 = new NotificationChannel("second", "重要通知", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel1.setLightColor(Color.BLUE);
        notificationChannel1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(notificationChannel1);
    }

    public Notification.Builder createNotification(String title, String content) {
        // Auto-cancel removes the notification once the user taps it.
        return new Notification.Builder(getApplicationContext(), "default")
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(getIcon())
                .setAutoCancel(true);
    }

    public void notify2(int id, Notification.Builder builder) {
        // Posting again with the same id replaces the notification already shown.
        getNotificationManager().notify(id, builder.build());
    }

    private NotificationManager getNotificationManager() {
        // Looked up once and cached, because the constructor calls this twice.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private int getIcon() {
        // A system chat icon, so no app resource is needed.
        return android.R.drawable.stat_notify_chat;
    }
}
