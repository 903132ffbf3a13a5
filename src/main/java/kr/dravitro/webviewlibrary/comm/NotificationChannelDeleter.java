/*
 * Static helper that deletes the notification channel with the given id through the supplied
 * NotificationManager.
 */
package kr.dravitro.webviewlibrary.comm;

import android.app.NotificationManager;

public final class NotificationChannelDeleter {
    public static void deleteChannel(NotificationManager notificationManager, String channelId) {
        notificationManager.deleteNotificationChannel(channelId);
    }
}
