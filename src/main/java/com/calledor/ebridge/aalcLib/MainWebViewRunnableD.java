/*
 * A Runnable whose run calls MainWebViewActivity$Connection.updateConnectionConditionAltProxy.
 */
package com.calledor.ebridge.aalcLib;

public final class MainWebViewRunnableD implements Runnable {
    @Override
    public final void run() {
        MainWebViewActivity$Connection.updateConnectionConditionAltProxy();
    }
}
