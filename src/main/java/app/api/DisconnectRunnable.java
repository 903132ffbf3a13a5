/*
 * Runs handleDisconnected on the connection from whichever thread executes it, so disconnect
 * handling can be posted to a Handler.
 */
package app.api;

final class DisconnectRunnable implements Runnable {
    private final ApiManager.ChannelDeleter connection;

    DisconnectRunnable(ApiManager.ChannelDeleter channelDeleter) {
        this.connection = channelDeleter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.connection.handleDisconnected();
    }
}
