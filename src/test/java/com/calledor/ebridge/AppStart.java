package com.calledor.ebridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import app.webbridge.AppConfig;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import portal.PortalServer;

/**
 * The start command (README): runs the app under Robolectric as a device does. It starts the
 * portal server's stand-in on 127.0.0.1 with two database files, points the app at it through its
 * setting, and then the application comes from the manifest and the launcher intent starts the
 * first screen. Every activity that the app starts after it is brought up in turn; each is printed
 * by class name and its window is saved as target/screens/NN-Name.png once the screen has settled.
 * Run with: mvn test -Dtest=AppStart
 * With a saved account (the intro then opens home): mvn test -Dtest=AppStart -Dstart.account="Hong Gildong"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final int MAX_SCREENS = 12;

    /** System property: the name of an account saved on the device before the start ("" = none). */
    private static final String ACCOUNT_PROPERTY = "start.account";

    @Test
    public void start() throws Exception {
        File data = new File("target/portal-data");
        makeDatabase(new File(data, "db/notice.db"), "notice");
        makeDatabase(new File(data, "db/menu.db"), "menu");
        PortalServer server = PortalServer.start(0, data);
        System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
        try {
            run();
        } finally {
            System.clearProperty(AppConfig.SERVER_BASE_URL_PROPERTY);
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String account = System.getProperty(ACCOUNT_PROPERTY, "");
        if (!account.isEmpty()) {
            CommPreferenceReferenceDTO.setAccountInfo_Name(app, account);
        }
        // A device has its shared storage mounted and reports the running task whose top is the
        // launcher screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.apps.N23");
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().visible().get();
            System.out.println(type.getName());
            next = settle(app);
            save(activity, new File(dir, String.format("%02d-%s.png", n, type.getSimpleName())));
        }
    }

    /** Runs the main looper until the app starts another activity or is quiet for a while. */
    private static Intent settle(Application app) throws InterruptedException {
        long quietUntil = System.currentTimeMillis() + 3000;
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < Math.min(quietUntil, deadline)) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietUntil = System.currentTimeMillis() + 3000;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void makeDatabase(File file, String table) {
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("INSERT INTO " + table + " (title) VALUES (?)", new Object[] {table + " 1"});
        db.close();
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
