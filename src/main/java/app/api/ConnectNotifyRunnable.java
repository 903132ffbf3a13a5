/*
 * Posted by SignInClient.connect when no scopes are configured; it reports ConnectResult code 4 to
 * the callbacks that connect stored just before posting.
 */
package app.api;

import common.ConnectResult;

final class ConnectNotifyRunnable implements Runnable {
    private final SignInClient signInClient;

    ConnectNotifyRunnable(SignInClient signInClient) {
        this.signInClient = signInClient;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.signInClient.callbacks.onFailure(new ConnectResult(4));
    }
}
