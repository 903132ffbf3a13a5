package app.reader;

import android.util.Log;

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
}
