/*
 * A Runnable whose run calls AalcWebViewActivity$Tasks$Nested.runNestedTask.
 */
package com.calledor.ebridge.aalcLib;

public final class AalcWebViewNestedRunnable implements Runnable {
    @Override
    public final void run() {
        AalcWebViewActivity$Tasks$Nested.runNestedTask();
    }
}
