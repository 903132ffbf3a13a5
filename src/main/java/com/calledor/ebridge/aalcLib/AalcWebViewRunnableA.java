/*
 * A Runnable whose run calls AalcWebViewActivity$Tasks.runPrimaryTask.
 */
package com.calledor.ebridge.aalcLib;

public final class AalcWebViewRunnableA implements Runnable {
    @Override
    public final void run() {
        AalcWebViewActivity$Tasks.runPrimaryTask();
    }
}
