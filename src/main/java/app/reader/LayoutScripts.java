package app.reader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

/**
 * The reader's engine script: the asset reader/engine.js, read once through the application
 * context and kept. It lays a chapter out in pages and answers every script call of the reader.
 */
final class LayoutScripts {
    static final String ASSET = "reader/engine.js";
    private static String script;

    private LayoutScripts() {
    }

    static synchronized void preload() {
        if (script != null) {
            return;
        }
        Context context = DravitroParentActivity.m_getApplicationContext;
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            script = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("engine script " + ASSET + " missing", e);
        }
    }

    static String getLayoutScript() {
        preload();
        return script;
    }

    /** Tells versions of the script apart: a hash of its text. */
    static String getReference() {
        return Integer.toHexString(getLayoutScript().hashCode());
    }
}
