/*
 * Checks that the N23 activity shows an alert dialog with the expected title and message. It is
 * started while the activity manager reports it on top of the only running task and while the
 * build tags read test-keys.
 */
package com.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class N23Test {

    /** The host's part: a device reports the running task whose top is N23. */
    static void reportN23OnTop() {
        Context context = RuntimeEnvironment.getApplication();
        // One task is enough: its top activity is N23 in this app's package.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, N23.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @Test
    public void rootedDeviceGetsTheWarningDialog() {
        // Build.TAGS is a static field shared by every test in the process, so it is saved here
        // and put back in finally, even when an assertion fails.
        String tags = Build.TAGS;
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        try {
            reportN23OnTop();
            Robolectric.buildActivity(N23.class).setup();
            // Runs the main-thread work queued during setup, so any dialog posted there is showing
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();

            // The most recent AlertDialog shown in this test.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("루팅 폰인 경우 사용할 수 없습니다.", shadowOf(dialog).getMessage().toString());
            assertEquals("경고", shadowOf(dialog).getTitle().toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }
    }
}
