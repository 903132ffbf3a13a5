/*
 * Runs handleConnected on the connection from whichever thread executes it, so a caller can post
 * connect handling to a Handler.
 */
package app.api;

final class ConnectRunnable implements Runnable {
    private final ApiManager.ChannelDeleter connection;

    ConnectRunnable(ApiManager.ChannelDeleter channelDeleter) {
        this.connection = channelDeleter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.connection.handleConnected();
    }
}
