/*
 * Runs an unbound foreground service that keeps an eBook TTS notification on screen and relays its
 * buttons to the rest of the app through the Otto event bus. On API 26 and above, onCreate
 * registers a low-importance channel and goes foreground at once with a blank notification.
 * onStartCommand routes each later start on its "option" extra: "start" and "popup" post the
 * titled notification through startForegroundNotification, and "stop" posts a quit event and ends
 * the service. The notification's buttons start this same service with those extras, so taps come
 * back through onStartCommand.
 */
package kr.dravitro.webviewlibrary.am_ebook.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.push.NotificationChannelHelper;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.EmptyActivity;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventForEbook;

public class AmEbookService extends Service {

    /**
     * These are set in the constructor so they exist before onCreate builds the channel, and the
     * same channelId is used for the channel and for both compat builders.
     */
    String channelName;
    String channelId;
    int notificationId;
    /**
     * Assigned only in onCreate on API 26 and above, so on older devices it stays null and every
     * cancel call that checks it is skipped.
     */
    NotificationManager notificationManager;

    public AmEbookService() {
        super();

        try {
            channelName = "콘텐츠박스 eBook 서비스";
            channelId = "ContentBoxService_eBook";
            notificationId = 2;
        }catch(Throwable e){}
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // Below API 26 no channel is created, and the service goes foreground only once a "start"
        // or "popup" command calls startForegroundNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannelHelper.createChannel(notificationManager, mChannel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.bookmark2x)
                    .setContentTitle("")
                    .setContentText("");

            // Puts the service in the foreground from creation under id 1 with empty text; the TTS
            // notification later uses notificationId, which is 2.
            startForeground(1, notificationBuilder.build());
        }
    }

    @Override
    public void onDestroy() {

        if(notificationManager != null){
            notificationManager.cancel(notificationId);
        }

        // STOP_FOREGROUND_REMOVE also removes the notification that was last passed to
        // startForeground.
        stopForeground(Service.STOP_FOREGROUND_REMOVE);
        stopSelf();

        super.onDestroy();
    }

    private void startForegroundNotification() {
        try {

            final Intent fullScreenIntent = new Intent(this, EmptyActivity.class);
            // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 1 before
            // creating this one. FLAG_IMMUTABLE is required from API 31.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, fullScreenIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The buttons start this service again: "start" toggles playback, "stop" quits.
            PendingIntent playPauseIntent = PendingIntent.getService(this, 2, new Intent(this, AmEbookService.class).putExtra("option", "start"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Request codes 2 and 3 keep the two service PendingIntents apart. Their Intents
            // differ only in extras, which PendingIntent matching ignores, so with a shared code
            // FLAG_UPDATE_CURRENT would make both buttons send the same option.
            PendingIntent quitIntent = PendingIntent.getService(this, 3, new Intent(this, AmEbookService.class).putExtra("option", "stop"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("콘텐츠박스 뷰어")
                        .setContentText("eBook TTS 재생 중입니다.")
                        .setSmallIcon(R.drawable.bookmark2x)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setContentIntent(pendingIntent)
                        .addAction(0, "재생/일시정지", playPauseIntent)
                        .addAction(0, "종료", quitIntent)
                        .setOngoing(true)
                        .setAutoCancel(false);


                    // Reuses notificationId, so a repeated "start" or "popup" updates the same
                    // notification rather than adding another.
                    startForeground(notificationId, notificationBuilder.build());

            }else {
                Notification.Builder notificationBuilder = new Notification.Builder(this)
                        .setContentTitle("콘텐츠박스 뷰어")
                        .setContentText("eBook TTS 재생 중입니다.")
                        .setSmallIcon(R.drawable.bookmark2x)
                        .setContentIntent(pendingIntent)
                        .addAction(0, "재생/일시정지", playPauseIntent)
                        .addAction(0, "종료", quitIntent)
                        .setOngoing(true)
                        .setAutoCancel(false);

                startForeground(notificationId, notificationBuilder.build());
            }

        } catch (Exception e) {

            // A failure while building or posting is only printed, and onStartCommand carries on
            // as if it had worked.
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            String option = intent.getStringExtra("option");
            // A missing option returns START_NOT_STICKY at once, while a null intent or an
            // unrecognised option falls through to the base class result.
            if(option == null) return Service.START_NOT_STICKY;
            switch (option) {
                case "start":
                    // The event is posted before the notification is refreshed, so each play/pause
                    // tap flips playback exactly once.
                    OttoEventBusProvider.getInstance().post(new OttoEventForEbook("com.dravitro.webview.library.EBOOK_NOTIFICATION_BAR_EVENT__TOGGLE_PLAY"));
                    startForegroundNotification();
                    break;
                case "stop":
                    OttoEventBusProvider.getInstance().post(new OttoEventForEbook("com.dravitro.webview.library.EBOOK_NOTIFICATION_BAR_EVENT__QUIT"));
                    if(notificationManager != null){
                        notificationManager.cancel(notificationId);
                    }
                    // onDestroy cancels again and drops foreground state, so the notification is
                    // removed even when notificationManager is null.
                    stopSelf();
                    break;
                case "popup":
                    // Shows the TTS notification again without telling listeners to toggle.
                    startForegroundNotification();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
