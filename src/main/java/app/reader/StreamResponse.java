/*
 * Holds a stream together with its MIME type, size and last-modified time.
 */
package app.reader;

import java.io.InputStream;

public class StreamResponse {
    public long lastModified;
    public String mimeType;
    public long size;
    public InputStream stream;
}
