/*
 * Hands each connection accepted on the book loader's socket to a new ClientConnection.
 */
package app.reader;

import java.io.IOException;

class ServerAcceptLoop implements Runnable {
    final BookLoader server;

    ServerAcceptLoop(BookLoader bookLoader) {
        this.server = bookLoader;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Accepts connections until the socket fails.
        while (true) {
            try {
                // The socket is rechecked before each accept, so nulling it ends the loop; closing
                // it makes a blocked accept throw, which also returns.
                if (this.server.serverSocket == null) {
                    return;
                }
                BookLoader bookLoader = this.server;
                new ClientConnection(bookLoader, this.server.serverSocket.accept());
            } catch (IOException e) {
                return;
            }
        }
    }
}
