package app.reader;

/**
 * Reader settings read at run time.
 */
public class Config {
    /** Priority of the content server's threads. */
    public static int getPriority() {
        return Thread.NORM_PRIORITY;
    }

    public static boolean isDebug() {
        return DebugLog.isEnabled();
    }
}
