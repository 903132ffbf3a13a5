/*
 * Passes a renderer priority level and the waive-when-not-visible flag straight to
 * WebView.setRendererPriorityPolicy, which Android provides from API level 26.
 */
package app.reader;

import android.webkit.WebView;

public final class RendererPriorityUtil {
    public static void setRendererPriority(WebView webView, int level, boolean waivedWhenNotVisible) {
        webView.setRendererPriorityPolicy(level, waivedWhenNotVisible);
    }
}
