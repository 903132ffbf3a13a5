package app.reader;

/**
 * Stand-in for the reader's remote ping. The ping went to a server whose address the code keeps
 * hidden and that can't be had here, so the platform report it would carry is sent nowhere.
 */
final class RemotePing {
    private RemotePing() {
    }

    static void send(String platformInfo) {
    }
}
