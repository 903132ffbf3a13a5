/*
 * Registers a channel with the manager; PushNotifier calls it only inside its SDK 26 branch, where
 * NotificationChannel exists.
 */
package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class NotificationChannelHelper {
    public static void createChannel(NotificationManager manager, NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }
}
