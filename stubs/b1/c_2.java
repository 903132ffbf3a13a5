// Stand-in for the outside pre-API-29 fingerprint SDK ("b1" module), which cannot be had.
// It knows no fingerprint hardware: every authentication ends at once with HARDWARE_UNAVAILABLE,
// delivered on the main thread like the SDK's callbacks.
package b1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class c_2 {

    private static Handler handler;
    private static Runnable pending;

    private c_2() {
    }

    /** init: readies the main-thread handler the results are delivered on. */
    public static void b(Context ctx) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /** authenticate: reports the missing hardware to the listener. */
    public static void c(final b_2 listener) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        a();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.a(a_2.HARDWARE_UNAVAILABLE, false, "fingerprint hardware not available", 0, -1);
            }
        };
        handler.post(pending);
    }

    /** cancelAuthentication: drops a result not yet delivered; safe when nothing runs. */
    public static void a() {
        if (handler != null && pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = null;
    }
}
