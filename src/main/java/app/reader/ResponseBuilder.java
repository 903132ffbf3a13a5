/*
 * Bundles a mime type, status string, body stream and header properties for a response tied to a
 * BookLoader. A string body is turned into a stream over its bytes.
 */
package app.reader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Holds the mime type, status, body stream and headers for a response.
 */
class ResponseBuilder {

    final BookLoader owner;
    String mimeType;
    String status;
    InputStream body;
    Properties headers;


    ResponseBuilder(BookLoader owner, String mimeType, String status, InputStream body) {
        this.owner = owner;
        this.headers = new Properties();
        this.mimeType = mimeType;
        this.status = status;
        this.body = body;
    }

    /**
     * The string body is always encoded as UTF-8.
     */
    ResponseBuilder(BookLoader owner, String mimeType, String status, String body) {
        this.owner = owner;
        this.headers = new Properties();
        this.mimeType = mimeType;
        this.status = status;
        try {
            // Every Java platform must support UTF-8, so this encoding lookup does not fail. A
            // null string body throws NullPointerException here instead.
            this.body = new ByteArrayInputStream(body.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    final void putHeader(String key, String value) {
        // Properties is a Hashtable, so a null key or value throws NullPointerException, and a
        // repeated key replaces the old value.
        headers.put(key, value);
    }


}
