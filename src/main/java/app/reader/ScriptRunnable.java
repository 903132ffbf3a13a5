/*
 * Carries a pagingEnd URL from the WebView client to the reader's processSystemEvent; the stored
 * view must be a ChapterWebView, or the cast throws.
 */
package app.reader;

import android.webkit.WebView;

class ScriptRunnable implements Runnable {
    final String param;
    final WebView view;
    final ReaderWebViewClient client;

    ScriptRunnable(ReaderWebViewClient webViewClient, WebView webView, String url) {
        this.client = webViewClient;
        this.view = webView;
        this.param = url;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.client.reader.processSystemEvent((ChapterWebView) this.view, this.param);
    }
}
