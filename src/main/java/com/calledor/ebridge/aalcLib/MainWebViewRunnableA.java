/*
 * A Runnable whose run calls MainWebViewActivity$Connection.updateConnectionConditionProxy.
 */
package com.calledor.ebridge.aalcLib;

public final class MainWebViewRunnableA implements Runnable {
    @Override
    public final void run() {
        MainWebViewActivity$Connection.updateConnectionConditionProxy();
    }
}
