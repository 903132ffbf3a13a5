/*
 * Static helper that registers the given NotificationChannelGroup with the supplied
 * NotificationManager through createNotificationChannelGroup, and does nothing else.
 */
package kr.dravitro.webviewlibrary.comm;

import android.app.NotificationChannelGroup;
import android.app.NotificationManager;

public final class NotificationChannelGroupCreator {
    public static void createChannelGroup(NotificationManager notificationManager, NotificationChannelGroup ncg) {
        notificationManager.createNotificationChannelGroup(ncg);
    }
}
