/*
 * Sets up the app's notification channels and posts notifications on them. createChannel registers
 * one channel group named after the app and four channels in it (message, comment, notice, app
 * call), each with its own importance, light color, sound and lock-screen visibility. The send
 * methods then post to a channel id from Channel. On Android 8.0 and later a notification for a
 * channel that does not exist is not shown, so createChannel must run before any send method.
 */
package kr.dravitro.webviewlibrary.comm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.StringDef;
import androidx.core.app.NotificationCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.push.NotificationChannelHelper;

/**
 * App에서 발생시킬 notification 채널 생성과 알림 전송을 관리합니다.
 */
public class AmNotificationManager {

    /**
     * A stock platform icon, used only by sendNotification; sendNotificationForAppCall takes its
     * icon from the caller.
     */
    private static int getDefaultIcon() {
        return android.R.drawable.stat_notify_chat;
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void createChannel(Context context) {
        // Create channel group first
        String appName = AppSettingPreferenceDTO.getAppName(context);
        // The app name serves as both the group id and its visible name; each channel's setGroup
        // must pass the same string to join this group.
        NotificationChannelGroup channelGroup = new NotificationChannelGroup(appName, appName);
        NotificationChannelGroupCreator.createChannelGroup(getNotificationManager(context), channelGroup);

        // The default notification sound, with notification usage attributes, is attached to every
        // channel here except the comment channel.
        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // Create channels
        NotificationChannel messageChannel = new NotificationChannel(Channel.MESSAGE,
            "Message",
            NotificationManager.IMPORTANCE_DEFAULT);
        messageChannel.setDescription("Receive notification about new message.");
        messageChannel.setGroup(AppSettingPreferenceDTO.getAppName(context));
        messageChannel.setLightColor(Color.GREEN);
        messageChannel.setSound(notificationSoundUri, audioAttributes);
        // VISIBILITY_PRIVATE hides the message content on a secure lock screen, while the comment
        // and notice channels use VISIBILITY_PUBLIC and show it in full.
        messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationChannelHelper.createChannel(getNotificationManager(context), messageChannel);

        NotificationChannel commentChannel = new NotificationChannel(Channel.COMMENT,
            "Comment",
            NotificationManager.IMPORTANCE_DEFAULT);
        commentChannel.setDescription("Receive notification about your post or related post's comment.");
        commentChannel.setGroup(appName);
        commentChannel.setLightColor(Color.BLUE);
        commentChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationChannelHelper.createChannel(getNotificationManager(context), commentChannel);

        // IMPORTANCE_HIGH lets notices make sound and appear as heads-up notifications, while the
        // other channels use IMPORTANCE_DEFAULT. Once a channel exists, Android keeps its
        // importance and sound, so changes here do not reach devices that already created it.
        NotificationChannel noticeChannel = new NotificationChannel(Channel.NOTICE,
            "Notice",
            NotificationManager.IMPORTANCE_HIGH);
        noticeChannel.setDescription("Receive notification about our service's notice");
        noticeChannel.setGroup(appName);
        noticeChannel.setLightColor(Color.RED);
        noticeChannel.setSound(notificationSoundUri, audioAttributes);
        noticeChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationChannelHelper.createChannel(getNotificationManager(context), noticeChannel);

        NotificationChannel appcallChannel = new NotificationChannel(Channel.APP_CALL,
            "APP CALL",
            NotificationManager.IMPORTANCE_DEFAULT);
        appcallChannel.setDescription("푸시 호출된 후, 어플을 호출한다.");
        appcallChannel.setGroup(appName);
        appcallChannel.setLightColor(Color.GREEN);
        appcallChannel.setSound(notificationSoundUri, audioAttributes);
        appcallChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationChannelHelper.createChannel(getNotificationManager(context), appcallChannel);
    }

    public static void deleteChannel(Context context, @Channel String channel) {
        NotificationChannelDeleter.deleteChannel(getNotificationManager(context), channel);
    }

    /**
     * Posts on the given channel with the default icon; tapping dismisses it, and reusing a
     * notificationId replaces the earlier notification that has that id.
     */
    public static void sendNotification(Context context, int notificationId, @Channel String channel, String title, String content) {
        Notification.Builder notificationBuilder = new Notification.Builder(context, channel)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(getDefaultIcon())
            .setAutoCancel(true);
        getNotificationManager(context).notify(notificationId, notificationBuilder.build());
    }

    public static void sendNotificationForAppCall(Context context, int notificationId, String contentTitle, String contentMsg, int icon, PendingIntent intent) {

        // The app's name is the collapsed title and contentTitle the collapsed text; when
        // expanded, the big-text style shows contentTitle as its title above contentMsg. The
        // notification opens intent when tapped and then dismisses itself.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, Channel.APP_CALL)
                .setContentTitle(CommFunc.getApplicationName(context))
                .setContentText(contentTitle)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contentMsg)
                        .setBigContentTitle(contentTitle)
                )
                .setSmallIcon(icon)
                .setContentIntent(intent)
                .setAutoCancel(true);
        getNotificationManager(context).notify(notificationId, notificationBuilder.build());
    }


    @StringDef({Channel.MESSAGE, Channel.COMMENT, Channel.NOTICE, Channel.APP_CALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
        String MESSAGE = "message";
        String COMMENT = "comment";
        String NOTICE = "notice";
        String APP_CALL = "app call";
    }
}
