/*
 * Serves one socket connection of the content server on a daemon thread that runs at the server's
 * priority. run reads the request line and headers as ISO-8859-1, answers anything but GET or HEAD
 * with 405, and otherwise strips the query, URL-decodes the path and passes it to serve. serve
 * chooses the filter's output, a 404, the whole stored resource or one byte range. send then
 * writes the status line, the headers and, except for HEAD, the body. The socket closes when run
 * ends, so each connection carries one request.
 */
package app.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers one HTTP request of the content server on its own thread: GET (or HEAD) of a decoded
 * path from the ResourceStore, stylesheets and fonts through the server's filter, 404 when the
 * resource is missing and 206 for a byte range.
 */
class ClientConnection implements Runnable {
    /**
     * Group 1 is the first byte and group 2 the last; either may be empty, as in bytes=-500 or
     * bytes=200-.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    final BookLoader server;
    final Socket socket;

    ClientConnection(BookLoader server, Socket socket) {
        this.server = server;
        this.socket = socket;
        // The thread starts inside the constructor, so creating the object is enough to serve the
        // socket.
        Thread thread = new Thread(this);
        thread.setPriority(server.priority);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            // If the client closes before sending a line, readLine gives null, which becomes the
            // one-element array "null" and so gets a 405.
            String[] requestLine = String.valueOf(in.readLine()).split(" ");
            String range = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                // Matched case-insensitively; a later Range header replaces an earlier one.
                if (line.toLowerCase(Locale.US).startsWith("range:")) range = line.substring(6).trim();
            }
            ResponseBuilder response;
            if (requestLine.length < 2 || !(requestLine[0].equals("GET") || requestLine[0].equals("HEAD"))) {
                response = new ResponseBuilder(server, "text/plain", "405 Method Not Allowed", "Method not allowed");
            } else {
                String path = requestLine[1];
                int query = path.indexOf('?');
                if (query != -1) path = path.substring(0, query);
                response = serve(URLDecoder.decode(path, "UTF-8"), range);
            }
            send(s.getOutputStream(), response, requestLine[0].equals("HEAD"));
        } catch (IOException e) {
            // the client went away
        }
    }

    private ResponseBuilder serve(String path, String range) throws IOException {
        TextProcessor filter = server.filter;
        // A path the filter claims is answered from its transform even when the store also holds a
        // file there.
        if (filter != null && filter.matches(path)) {
            return new ResponseBuilder(server, DefaultContentHandler.mimeTypeOf(path), "200 OK", filter.transform(path));
        }
        StreamResponse resource = server.store.getResource(server.baseDirectory, path);
        if (resource == null || resource.stream == null) {
            // With no stored resource, non-empty filter text is still answered with 200; empty
            // text or no filter gives 404.
            String text = filter == null ? "" : filter.transform(path);
            if (!text.isEmpty()) return new ResponseBuilder(server, DefaultContentHandler.mimeTypeOf(path), "200 OK", text);
            return new ResponseBuilder(server, "text/plain", "404 Not Found", "Not found: " + path);
        }
        String mimeType = resource.mimeType != null ? resource.mimeType : DefaultContentHandler.mimeTypeOf(path);
        Matcher m = range == null ? null : RANGE.matcher(range);
        // The whole resource goes out as 200 when there is no Range header, the header isn't of
        // the form bytes=a-b, the size is unknown or zero, or both numbers are empty.
        if (m == null || !m.matches() || resource.size <= 0 || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            ResponseBuilder response = new ResponseBuilder(server, mimeType, "200 OK", resource.stream);
            if (resource.size >= 0) response.putHeader("Content-Length", String.valueOf(resource.size));
            response.putHeader("Accept-Ranges", "bytes");
            return response;
        }
        long size = resource.size;
        long start, end;
        // Suffix range: with size 1000, bytes=-300 gives start 700 and end 999; asking for more
        // than the size starts at 0.
        if (m.group(1).isEmpty()) {
            start = Math.max(0, size - Long.parseLong(m.group(2)));
            end = size - 1;
        } else {
            start = Long.parseLong(m.group(1));
            // An end past the file is cut to the last byte: bytes=200-5000 on 1000 bytes serves
            // 200-999.
            end = m.group(2).isEmpty() ? size - 1 : Math.min(Long.parseLong(m.group(2)), size - 1);
        }
        // For example, bytes=1000- on 1000 bytes, or bytes=500-100, ends here; the stream is
        // closed because no body will read it.
        if (start >= size || start > end) {
            resource.stream.close();
            ResponseBuilder response = new ResponseBuilder(server, "text/plain", "416 Range Not Satisfiable", "");
            response.putHeader("Content-Range", "bytes */" + size);
            return response;
        }
        long skipped = 0;
        // skip may move fewer bytes than asked, so it is repeated; the loop stops if skip makes no
        // progress.
        while (skipped < start) {
            long n = resource.stream.skip(start - skipped);
            if (n <= 0) break;
            skipped += n;
        }
        // The body is held to end - start + 1 bytes, matching Content-Length.
        ResponseBuilder response = new ResponseBuilder(server, mimeType, "206 Partial Content", new LimitedStream(resource.stream, end - start + 1));
        response.putHeader("Content-Range", "bytes " + start + "-" + end + "/" + size);
        response.putHeader("Content-Length", String.valueOf(end - start + 1));
        response.putHeader("Accept-Ranges", "bytes");
        return response;
    }

    private static void send(OutputStream out, ResponseBuilder response, boolean headOnly) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append("\r\n");
        head.append("Content-Type: ").append(response.mimeType).append("\r\n");
        head.append("Connection: close\r\n");
        for (Map.Entry<Object, Object> e : response.headers.entrySet()) {
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        InputStream body = response.body;
        if (body != null) {
            try (InputStream in = body) {
                byte[] buffer = new byte[16384];
                // For HEAD the loop condition fails before any read, yet the try still closes the
                // body stream.
                for (int n; !headOnly && (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
        }
        out.flush();
    }

    /** Reads at most the given number of bytes of a stream. */
    private static final class LimitedStream extends java.io.FilterInputStream {
        private long left;

        LimitedStream(InputStream in, long limit) {
            super(in);
            this.left = limit;
        }

        @Override
        public int read() throws IOException {
            if (left <= 0) return -1;
            int b = super.read();
            if (b != -1) left--;
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (left <= 0) return -1;
            // len is capped by what is left, so the cast can't overflow; an n of -1 or 0 leaves
            // the count unchanged.
            int n = super.read(b, off, (int) Math.min(len, left));
            if (n > 0) left -= n;
            return n;
        }
    }
}
