package app.reader;

import android.os.Build;
import android.util.Log;
import java.util.Calendar;

/**
 * The reader's debug log: kept in memory while enabled (`setprop log.tag.BookView DEBUG`).
 */
public class DebugLog {
    private static final StringBuilder log = new StringBuilder();

    public static boolean isEnabled() {
        return Log.isLoggable("BookView", Log.DEBUG);
    }

    public static void d(String message) {
        if (!isEnabled()) return;
        Log.d("BookView", message);
        synchronized (log) {
            log.append(message).append('\n');
        }
    }

    public static String getLog() {
        synchronized (log) {
            return log.toString();
        }
    }

    public static void dump() {
        Log.d("BookView", getLog());
    }

    public static void flush() {
        dump();
        synchronized (log) {
            log.setLength(0);
        }
    }

    /** Notes a named moment with the time it happened. */
    public static void mark(String name) {
        d(name + " at " + System.currentTimeMillis());
    }

    /** The device and system the reader runs on. */
    public static String getBuildInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " SDK " + Build.VERSION.SDK_INT;
    }

    /** Today as months since January 1970. */
    public static int getDateCode() {
        Calendar now = Calendar.getInstance();
        return (now.get(Calendar.YEAR) - 1970) * 12 + now.get(Calendar.MONTH);
    }
}
