/*
 * Completion callback for a RemoteClient: onComplete posts a PostRunnable to the manager's
 * handler, and that runnable then disconnects the connection's client on the handler thread.
 */
package app.api;

import support.RemoteClient;

final class ConnectionCallbacks implements RemoteClient.CompletionCallback {
    final ApiManager.ChannelDeleter connection;

    ConnectionCallbacks(ApiManager.ChannelDeleter channelDeleter) {
        this.connection = channelDeleter;
    }

    @Override
    public final void onComplete() {
        // posts to the handler of the enclosing manager
        this.connection.manager.handler.post(new PostRunnable(this));
    }
}
