/*
 * Stand-in for the native integrity-check library (libNEJni), which is not available here.
 * It performs a real check of the device it runs on: a release build signed with test keys,
 * an "su" binary or a superuser package on the usual paths (rooted), or an instrumentation
 * library such as Frida mapped into the process. It then reports to the launcher on the main
 * looper: N23.showErrorByCode(code) for a finding, otherwise N23.launchIntroActivity().
 */
package com.app.jni;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.apps.N23;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class NEJni {
    /** Codes understood by N23.showErrorByCode. */
    public static final int NO_FINDING = -1;
    public static final int ROOTED = 0;
    public static final int INSTRUMENTED = 2;

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/su/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/system/xbin/daemonsu"};

    private static final String[] INSTRUMENT_MARKERS = {"frida", "gadget", "xposed"};

    private static volatile int lastResult = NO_FINDING;

    /** Checks the device and hands the verdict to the launcher screen. */
    public static void call_process(final Activity activity) {
        final int code = check();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == NO_FINDING) {
                    N23.launchIntroActivity();
                } else {
                    N23.showErrorByCode(code);
                }
            }
        });
    }

    /** The application's early check: runs the same checks and keeps the verdict. */
    public static void call__process2(Application application) {
        lastResult = check();
    }

    /** The verdict of the last application-level check. */
    public static int getLastResult() {
        return lastResult;
    }

    static int check() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return ROOTED;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return ROOTED;
            }
        }
        if (mapsContainInstrumentation()) {
            return INSTRUMENTED;
        }
        return NO_FINDING;
    }

    private static boolean mapsContainInstrumentation() {
        File maps = new File("/proc/self/maps");
        if (!maps.canRead()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(maps))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase();
                for (String marker : INSTRUMENT_MARKERS) {
                    if (lower.contains(marker)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
