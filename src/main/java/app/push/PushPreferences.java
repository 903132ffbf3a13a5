/*
 * Reads and writes two preference values. The scheme time lives in the "FCM" file and defaults to
 * -1. The push-enabled flag lives in a second file reached through the application's static
 * instance and defaults to false. Writes use apply, so they reach disk asynchronously.
 */
package app.push;

import android.content.Context;

import com.calledor.ebridge.MainApplicationClass;

public class PushPreferences {
    public static Long getSchemeTime(Context context) {
        return Long.valueOf(context.getSharedPreferences("FCM", 0).getLong("SCHEME_TIME", -1L));
    }

    public static boolean isPushEnabled() {
        return MainApplicationClass.m_clsMainAppClass.getApplicationContext().getSharedPreferences("DravitroLib_NAME_TAG", 0).getBoolean("pushState", false);
    }

    public static void setPushEnabled(boolean enabled) {
        MainApplicationClass.m_clsMainAppClass.getApplicationContext().getSharedPreferences("DravitroLib_NAME_TAG", 0).edit().putBoolean("pushState", enabled).apply();
    }

    public static void setSchemeTime(Context context, Long time) {
        // A null time throws NullPointerException when unboxed, before anything is written.
        context.getSharedPreferences("FCM", 0).edit().putLong("SCHEME_TIME", time.longValue()).apply();
    }
}
