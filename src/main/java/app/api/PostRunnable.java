/*
 * Posted by ConnectionCallbacks.onComplete; run disconnects the connection's client on the handler
 * thread that executes it.
 */
package app.api;

final class PostRunnable implements Runnable {
    private final ConnectionCallbacks callbacks;

    PostRunnable(ConnectionCallbacks connectionCallbacks) {
        this.callbacks = connectionCallbacks;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.callbacks.connection.client.disconnect();
    }
}
