/*
 * Receives the alarm broadcast set by MainActivity and posts the Notification carried in its
 * extras under the id it was given. The channel is created first so the post has a channel to use;
 * when the activity has already created it with default importance, the low importance given here
 * does not change it.
 */
package com.jaldetor.buddysystem;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationScheduler extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "12345";
    public static String NOTIFICATION = "Buddy Reminder";
    private final String CHANNEL_ID = "Lepak rules";
    private final String CHANNEL_NAME = "Buddy reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        // Falls back to 0 if the extra is absent; MainActivity sends 1.
        int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(notificationId, notification);
    }
}
