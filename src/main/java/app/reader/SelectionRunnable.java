/*
 * Forwards a selection event to the reader only if it came from the current WebView, so events
 * from a replaced view are dropped.
 */
package app.reader;

import android.webkit.WebView;

class SelectionRunnable implements Runnable {
    final ReaderWebViewClient client;
    final String param;
    final WebView view;

    SelectionRunnable(ReaderWebViewClient webViewClient, WebView webView, String url) {
        this.client = webViewClient;
        this.view = webView;
        this.param = url;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.client.reader.currentWebView == this.view) {
            this.client.reader.processCheckSelection(this.param);
        }
    }
}
