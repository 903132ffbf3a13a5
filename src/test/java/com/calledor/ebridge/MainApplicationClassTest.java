/*
 * Checks that the application class tracks the app's foreground state from activities starting and
 * stopping, and creates its notification channels at startup.
 */
package com.calledor.ebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.dravitro.webviewlibrary.comm.AmCommLibConstantDefine.AppStatus;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationClassTest {

    @Test
    public void reportsForegroundAndBackgroundAsActivitiesStartAndStop() {
        // Robolectric creates the application class named in the manifest, which also stores
        // itself in this static field.
        MainApplicationClass app = (MainApplicationClass) RuntimeEnvironment.getApplication();
        assertEquals(app, MainApplicationClass.m_clsMainAppClass);

        // The counts of started activities go 1, 2, 1, 0, 1: the first start reports a return to
        // the foreground, a second keeps FOREGROUND, and only the last stop reports BACKGROUND.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start();
        assertEquals(AppStatus.RETURNED_TO_FOREGROUND, app.getAppStatus());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        assertEquals(AppStatus.FOREGROUND, app.getAppStatus());

        second.stop();
        assertEquals(AppStatus.FOREGROUND, app.getAppStatus());
        first.stop();
        assertEquals(AppStatus.BACKGROUND, app.getAppStatus());
        first.start();
        assertEquals(AppStatus.RETURNED_TO_FOREGROUND, app.getAppStatus());
    }

    @Test
    public void createsTheNotificationChannels() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> ids = new HashSet<>();
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            ids.add(channel.getId());
        }
        // containsAll lets other channels exist besides these four.
        assertTrue(ids.containsAll(java.util.Arrays.asList("message", "comment", "notice", "app call")));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("notice").getImportance());
        // All channels belong to exactly one channel group.
        assertEquals(1, manager.getNotificationChannelGroups().size());
    }
}
