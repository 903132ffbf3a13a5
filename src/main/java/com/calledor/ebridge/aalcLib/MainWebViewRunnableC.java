/*
 * A Runnable whose run calls MainWebViewActivity$Connection.startConnectionCheckThreadAltProxy.
 */
package com.calledor.ebridge.aalcLib;

public final class MainWebViewRunnableC implements Runnable {
    @Override
    public final void run() {
        MainWebViewActivity$Connection.startConnectionCheckThreadAltProxy();
    }
}
