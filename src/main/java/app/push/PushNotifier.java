/*
 * Static push helpers: wakeScreen briefly takes a wake lock, and handlePushJson copies badge
 * counts into MenuBadgeCounts. showNotification posts a notification that opens targetClass with
 * the link and extra message as intent extras. The pre-26 path reuses id 0, so each notification
 * replaces the last, and cancelAllNotifications cancels that same id 0.
 */
package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import kr.dravitro.webviewlibrary.comm.AmNotificationManager;

import org.json.JSONException;
import org.json.JSONObject;

import badge.MenuBadgeCounts;

public class PushNotifier {
    public static void wakeScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService("power");
        if (pm != null) {
            // The lock is acquired with a one-second timeout and then released at once.
            PowerManager.WakeLock wl = pm.newWakeLock(805306378, "AppName:LoungeMembers");
            wl.acquire(1000L);
            wl.release();
        }
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManagerCompat.from(context).cancel(0);
    }

    /**
     * Copies each known key present in the JSON into MenuBadgeCounts; absent keys leave stored
     * values untouched. Malformed JSON is logged and ignored, but keys already stored before a
     * failing getString stay written.
     */
    public static void handlePushJson(Context context, String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            if (json.has("basket")) {
                MenuBadgeCounts.setStorageBoxCount(context, json.getString("basket"));
            }
            if (json.has("notice")) {
                MenuBadgeCounts.setNoticeCount(context, json.getString("notice"));
            }
            if (json.has("event")) {
                MenuBadgeCounts.setEventCount(context, json.getString("event"));
            }
            if (json.has("customer_qna")) {
                // The JSON keys differ from the setter names: customer_qna is stored through
                // setUsageGuideCount, and basket through setStorageBoxCount.
                MenuBadgeCounts.setUsageGuideCount(context, json.getString("customer_qna"));
            }
            if (json.has("benefit")) {
                MenuBadgeCounts.setBenefitCount(context, json.getString("benefit"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showNotification(Context context, String title, String body, String link, int icon, String extra, Class<?> targetClass) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        Intent intent = new Intent(context, targetClass);
        intent.setFlags(268468224);
        intent.putExtra("intent push url", link);
        intent.putExtra("intent push json message", extra);
        // The request code is the current time truncated to int, so notifications posted at
        // different milliseconds get separate PendingIntents, each keeping its own link and extra
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 201326592);
        // From SDK 26 on, the channel is created on each call (re-creating an existing channel id
        // does not duplicate it), and the notification goes to AmNotificationManager. The builder
        // below serves older releases only.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("lounge push channel", "Channel lounge push ", 4);
            NotificationChannelHelper.createChannel(notificationManager, channel);
            AmNotificationManager.sendNotificationForAppCall(context, 0, title, body, icon, contentIntent);
            return;
        }
        // Older releases get the default sound and a vibration pattern of no delay then 1000 ms,
        // set directly on the notification.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(2);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(body).setAutoCancel(true).setSound(defaultSoundUri).setVibrate(new long[]{0, 1000}).setPriority(1).setContentIntent(contentIntent);
        // notify with id 0 replaces any notification already shown under that id.
        if (notificationManager != null) {
            notificationManager.notify(0, builder.build());
        }
    }
}
