/*
 * Binds to loopback on a port the system picks and accepts connections on a daemon thread of the
 * given priority. start must run before getPort returns a real port. stop closes the socket and
 * then waits for the accept thread.
 */
package app.reader;

import android.os.Handler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The reader's local content server: serves the book's files from a ResourceStore over HTTP on
 * 127.0.0.1 and a free port, to the chapter web views and to BookModel.
 */
class BookLoader {
    final int priority;
    final Handler handler;
    final String baseDirectory;
    final ResourceStore store;
    final TextProcessor filter;
    ServerSocket serverSocket;
    private Thread acceptThread;

    BookLoader(int priority, Handler handler, String baseDirectory, ResourceStore store, TextProcessor filter) {
        this.priority = priority;
        this.handler = handler;
        this.baseDirectory = baseDirectory;
        this.store = store;
        this.filter = filter;
    }

    void start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(new ServerAcceptLoop(this), "BookLoader");
        acceptThread.setPriority(priority);
        // As a daemon, the accept thread does not keep the process alive on its own.
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    int getPort() {
        // Returns 0 before start has opened the socket.
        return serverSocket == null ? 0 : serverSocket.getLocalPort();
    }

    void stop() {
        try {
            // Closing first makes an accept() blocked on this socket throw SocketException. join
            // then waits for the accept thread to finish.
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (acceptThread != null) {
                acceptThread.join();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
