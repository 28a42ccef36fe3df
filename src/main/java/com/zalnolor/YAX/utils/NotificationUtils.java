/*
 * Posts notifications through one fixed channel and one fixed notification id, and wraps a context
 * to reach the notification service. The constructor registers the channel on Android O and later,
 * because those versions do not show a notification posted to an unregistered channel.
 */
package com.zalnolor.YAX.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalnolor.YAX.R;

/**
 * 通知栏消息（Android O 及以上需要通知渠道）
 */
public class NotificationUtils extends ContextWrapper {

    private static final String CHANNEL_ID = "com.zalnolor.YAX.channel";
    private static final String CHANNEL_NAME = "警情通知";
    private static final int NOTIFICATION_ID = 1;

    private NotificationManager manager;

    public NotificationUtils(Context base) {
        super(base);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * 点击通知时以广播发出 intent
     */
    public void sendNotification(String title, String content, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call with a matching intent
        // replaces the extras of the earlier pending intent. A tap sends the intent as a
        // broadcast, so a receiver must handle its action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id 1 makes each new notification replace the one still shown.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
