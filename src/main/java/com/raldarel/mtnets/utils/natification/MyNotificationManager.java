/*
 * Posts chat notifications with a tap intent, and remembers the last id so it can be cancelled. A
 * later post with the same id replaces the earlier one. The static lastNotifyId is shared state
 * between posting and cancelling.
 */
package com.raldarel.mtnets.utils.natification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.utils.StartCallBell;

/**
 * The single "new messages" notification: posting again replaces it, opening a chat cancels it.
 */
public class MyNotificationManager {

    private static final String CHANNEL_ID = "message";
    /**
     * Starts at SMS_ID and changes on every post. cancelMessageNotification removes only this id.
     */
    private static int lastNotifyId = Constants.Notification.SMS_ID;

    public static void messageNotification(Context context, String ticker, String title, String content,
                                           Intent intent, int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26. Creating an existing channel again does not change its
            // importance.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Using notifyId as the request code keeps PendingIntents for different ids apart.
        // FLAG_UPDATE_CURRENT puts the new intent's extras into a PendingIntent that already
        // exists for the same id.
        PendingIntent pending = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pending)
                .setAutoCancel(true);
        lastNotifyId = notifyId;
        manager.notify(notifyId, builder.build());
    }

    public static void cancelMessageNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted under an earlier id stays visible.
        manager.cancel(lastNotifyId);
    }

    public static void startMessageBell(Context context) {
        new StartCallBell(context).startMessageBell(context);
    }
}
