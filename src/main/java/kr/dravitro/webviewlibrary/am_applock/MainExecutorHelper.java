/*
 * Returns the context's main-thread Executor. FingerPrintHelper runs its prompt button and result
 * callbacks on it.
 */
package kr.dravitro.webviewlibrary.am_applock;

import android.content.Context;

import java.util.concurrent.Executor;

public final class MainExecutorHelper {
    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
