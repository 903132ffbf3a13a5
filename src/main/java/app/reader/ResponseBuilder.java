package app.reader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Holds the mime type, encoding, body stream and headers for a response.
 */
class ResponseBuilder {

    final PageAnimator owner;
    String mimeType;
    String encoding;
    InputStream body;
    Properties headers;


    ResponseBuilder(PageAnimator owner, String mimeType, String encoding, InputStream body) {
        this.owner = owner;
        this.headers = new Properties();
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.body = body;
    }

    /**
     * The string body is always encoded as UTF-8, whatever the encoding argument says.
     */
    ResponseBuilder(PageAnimator owner, String mimeType, String encoding, String body) {
        this.owner = owner;
        this.headers = new Properties();
        this.mimeType = mimeType;
        this.encoding = encoding;
        try {
            this.body = new ByteArrayInputStream(body.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, body stays null and only the stack trace is printed.
            e.printStackTrace();
        }
    }

    /**
     * Properties rejects null keys and values with a NullPointerException.
     */
    final void putHeader(String key, String value) {
        headers.put(key, value);
    }


}
