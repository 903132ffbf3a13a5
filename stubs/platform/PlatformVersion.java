// Stand-in (API service platform): platform version checks.
package platform;

import android.os.Build;

public final class PlatformVersion {
    private PlatformVersion() {
    }

    public static boolean isRecentVersion() {
        return Build.VERSION.SDK_INT >= 15;
    }
}
