/*
 * Maps a request path to a file under the base directory and opens it for the content server.
 * getResource returns null for anything that isn't a regular file or can't be opened. Otherwise it
 * fills in the stream, length, modification time and MIME type, and leaves closing the stream to
 * the caller.
 */
package app.reader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * The folder-backed ResourceStore: a path names a file under the base directory.
 */
public class DefaultContentHandler implements ResourceStore {
    Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public StreamResponse getResource(String baseDirectory, String path) {
        File file = new File(baseDirectory, path);
        // Directories and missing paths both give null, which the server turns into filter output
        // or a 404.
        if (!file.isFile()) {
            return null;
        }
        try {
            StreamResponse response = new StreamResponse();
            // If the file can't be opened, FileNotFoundException is caught below as an
            // IOException.
            response.stream = new FileInputStream(file);
            response.size = file.length();
            response.lastModified = file.lastModified();
            response.mimeType = mimeTypeOf(path);
            return response;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean isExists(String baseDirectory, String path) {
        return new File(baseDirectory, path).isFile();
    }

    static String mimeTypeOf(String path) {
        String p = path.toLowerCase(Locale.US);
        // Takes the text after the last dot, lowercased, so Ch1.XHTML gives xhtml; with no dot the
        // whole path is tested and usually falls to the default.
        String ext = p.substring(p.lastIndexOf('.') + 1);
        switch (ext) {
            case "xhtml": return "application/xhtml+xml";
            case "html": case "htm": return "text/html";
            case "css": return "text/css";
            case "js": return "application/javascript";
            case "xml": case "opf": return "application/xml";
            case "ncx": return "application/x-dtbncx+xml";
            case "smil": return "application/smil+xml";
            case "svg": return "image/svg+xml";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "m4a": case "mp4": return "audio/mp4";
            case "ttf": return "font/ttf";
            case "otf": return "font/otf";
            case "woff": return "font/woff";
            case "woff2": return "font/woff2";
            default: return "application/octet-stream";
        }
    }}
