// Stand-in for the usage-statistics (SAM) server, which can't be had here: plain TCP on 127.0.0.1.
// Each connection carries one record: 3 ASCII digits L, then L-3 characters (layout in
// com.garridex.sam.RequestMessage). The reply is the first 123 characters of the request with the
// result code at [110,112) and a blank 3-character message at [112,115); a "99" reply is the
// 146-character echo plus a 6-digit auth key and a 6-character return code. Then the server closes.
// It keeps a per-device registry: "00" registers the device and answers 00; "10" from a known device
// answers 10, from an unknown one 00; 20/21/30 are recorded and echoed; 99 gives each device its own
// auth key; 22/23 add and remove the widget id in the device's widget set.
// Start alone: java -cp target/classes sam.SamServer --port 9300
package sam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class SamServer {

    /** One record received: its service code, device id, menu id (20/21) and widget id. */
    public static final class Record {
        public final String service, deviceId, menuId, widgetId;

        Record(String service, String deviceId, String menuId, String widgetId) {
            this.service = service; this.deviceId = deviceId; this.menuId = menuId; this.widgetId = widgetId;
        }

        @Override
        public String toString() {
            return menuId.isEmpty() ? service : service + ":" + menuId;
        }
    }

    private final ServerSocket socket;
    private final Thread acceptor;
    private final List<Record> records = new ArrayList<>();
    private final Set<String> devices = new HashSet<>();
    private final Map<String, String> authKeys = new HashMap<>();
    private final Map<String, Set<String>> widgets = new HashMap<>();
    private final Random random = new Random();

    private SamServer(int port) throws IOException {
        socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptor = new Thread(this::acceptLoop, "sam-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server on the port (0 = a free one). */
    public static SamServer start(int port) throws IOException {
        return new SamServer(port);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The records received so far, in order. */
    public synchronized List<Record> getRecords() {
        return new ArrayList<>(records);
    }

    public synchronized Set<String> getWidgets(String deviceId) {
        return new HashSet<>(widgets.getOrDefault(deviceId, Collections.emptySet()));
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(5000);
                String request = read(client.getInputStream());
                if (request != null) {
                    OutputStream out = client.getOutputStream();
                    out.write(answer(request).getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            } catch (IOException ignored) {
                // a closed server socket ends the loop; a broken client is dropped
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        byte[] head = in.readNBytes(3);
        if (head.length < 3) {
            return null;
        }
        int length;
        try {
            length = Integer.parseInt(new String(head, StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            return null;
        }
        byte[] body = in.readNBytes(Math.max(0, length - 3));
        return body.length < length - 3 ? null : new String(head, StandardCharsets.US_ASCII)
                + new String(body, StandardCharsets.US_ASCII);
    }

    /** The reply to one record, from the registry. */
    synchronized String answer(String request) {
        if (request.length() < 146) {
            return "";
        }
        String service = request.substring(62, 64);
        String deviceId = request.substring(5, 41).trim();
        String widgetId = request.substring(106, 109).trim();
        String menuId = request.length() >= 149 ? request.substring(146, 149).trim() : "";
        records.add(new Record(service, deviceId, menuId, widgetId));
        String code = service;
        switch (service) {
            case "00":
                devices.add(deviceId);
                break;
            case "10":
                code = devices.contains(deviceId) ? "10" : "00";
                break;
            case "22":
                widgets.computeIfAbsent(deviceId, d -> new HashSet<>()).add(widgetId);
                break;
            case "23":
                widgets.computeIfAbsent(deviceId, d -> new HashSet<>()).remove(widgetId);
                break;
            default:
                break;
        }
        String reply = request.substring(0, 110) + code + "   " + request.substring(115, 123);
        if ("99".equals(service)) {
            String key = authKeys.computeIfAbsent(deviceId, d -> String.format("%06d", random.nextInt(1000000)));
            reply = reply + request.substring(123, 146) + key + "000000";
        }
        return reply;
    }

    public static void main(String[] args) throws Exception {
        int port = 0;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        SamServer server = start(port);
        System.out.println("SAM stand-in on 127.0.0.1:" + server.getPort());
        server.acceptor.join();
    }
}
