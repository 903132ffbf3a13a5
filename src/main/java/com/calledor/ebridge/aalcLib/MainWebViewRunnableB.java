/*
 * A Runnable whose run calls MainWebViewActivity$Connection.startConnectionCheckThreadProxy.
 */
package com.calledor.ebridge.aalcLib;

public final class MainWebViewRunnableB implements Runnable {
    @Override
    public final void run() {
        MainWebViewActivity$Connection.startConnectionCheckThreadProxy();
    }
}
