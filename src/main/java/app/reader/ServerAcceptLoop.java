package app.reader;

import java.io.IOException;

/**
 * Hands each accepted socket to a new ClientConnection.
 */
class ServerAcceptLoop implements Runnable {
    final PageAnimator server;

    ServerAcceptLoop(PageAnimator pageAnimator) {
        this.server = pageAnimator;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Accepts connections until the socket fails.
        while (true) {
            try {
                // While serverSocket is null this loop spins without blocking.
                if (this.server.serverSocket != null) {
                    PageAnimator pageAnimator = this.server;
                    new ClientConnection(pageAnimator, this.server.serverSocket.accept());
                }
            } catch (IOException e) {
                return;
            }
        }
    }
}
