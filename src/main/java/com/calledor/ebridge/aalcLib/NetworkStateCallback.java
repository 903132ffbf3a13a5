/*
 * Starts a reachability ping of the server host one second after a network becomes available or is
 * lost. Both paths end in PingRunnable.pingHostCheck on a new thread, which updates the shared
 * connection status.
 */
package com.calledor.ebridge.aalcLib;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;

class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    final AalcWebViewActivity activity;

    NetworkStateCallback(AalcWebViewActivity activity) {
        this.activity = activity;
    }

    private static void pingServerHost() {
        PingRunnable.pingHostCheck();
    }

    private static void startPingThread() {
        Thread objThread = new Thread(NetworkStateCallback::pingServerHost);
        objThread.start();
    }

    @Override
    public void onAvailable(Network network) {
        // START Ping PROCSS
        Handler handler = new Handler();
        handler.postDelayed(new PingRunnable(this), 1000);
    }

    @Override
    public void onLost(Network network) {
        Handler handler = new Handler();
        // The lost path uses a method reference instead of a PingRunnable but starts the same ping
        // thread.
        handler.postDelayed(NetworkStateCallback::startPingThread, 1000);
    }
}
