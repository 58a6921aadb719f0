/*
 * Publishes and cancels app notifications by integer id through the system NotificationManager. On
 * Android 8 and later it attaches every notification to a single channel, which it registers each
 * time the manager is fetched. Tapping a notification opens MainActivity. A missing system service
 * is logged, and the call then returns without effect.
 */
package de.daltalia.daltalia.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

class MyNotificationManager {
    private static final String LOG_TAG = "AK-BA N10n";
    private final Context context;
    private static final String CHANNEL_ID = "abfalltermine_notifications";

    MyNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Reusing an id replaces the earlier notification with that id, so each caller-chosen id shows
     * at most one notification.
     */
    void publishNotification(String title, String body, int notificationId, int notificationIcon) {
        Log.d(LOG_TAG, "create notification for id " + notificationId + " [" + body + "]");

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(notificationIcon)
                .setContentTitle(title)
                .setContentText(body);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = builder.setChannelId(CHANNEL_ID);
        }

        Intent resultIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one PendingIntent
        // that opens MainActivity. FLAG_IMMUTABLE is required for PendingIntents from Android 12
        // on.
        PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(viewPendingIntent);

        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager == null) {
            return;
        }
        notificationManager.notify(notificationId, builder.build());
    }

    void cancelNotification(int notificationId) {
        Log.d(LOG_TAG, "cancel notification if active for id " + notificationId);

        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(notificationId);
    }

    /**
     * Registering an existing channel id again is accepted by Android, so creating the channel on
     * every call is harmless. It ensures the channel exists before notify.
     */
    private NotificationManager getNotificationManager() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.e(LOG_TAG, "NotificationManager not available");
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Abfalltermine Bamberg Benachrichtigungen", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        return notificationManager;
    }
}
