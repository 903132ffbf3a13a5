/*
 * A Runnable whose run calls AalcWebViewActivity$Tasks.runSecondaryTask.
 */
package com.calledor.ebridge.aalcLib;

public final class AalcWebViewRunnableB implements Runnable {
    @Override
    public final void run() {
        AalcWebViewActivity$Tasks.runSecondaryTask();
    }
}
