/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. A message is delivered by
 * starting the service with action com.google.firebase.MESSAGING_EVENT and string extras (the
 * data payload); it becomes a RemoteMessage for onMessageReceived, which runs on a worker thread.
 * A new registration token (see FirebaseMessaging) arrives through onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String action = intent == null ? null : intent.getAction();
        if (FirebaseMessaging.ACTION_MESSAGING_EVENT.equals(action)
                || FirebaseMessaging.ACTION_NEW_TOKEN.equals(action)) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (FirebaseMessaging.ACTION_NEW_TOKEN.equals(action)) {
                            onNewToken(intent.getStringExtra(FirebaseMessaging.EXTRA_TOKEN));
                        } else {
                            onMessageReceived(new RemoteMessage(intent.getExtras()));
                        }
                    } finally {
                        stopSelf(startId);
                    }
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
