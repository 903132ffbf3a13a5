/*
 * WebViewClient that hands each finished page load to the book's search post-processing and
 * cancels every URL load, passing URLs containing systemevent to the book.
 */
package app.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ChapterWebViewClient extends WebViewClient {
    final BookView book;

    ChapterWebViewClient(BookView book) {
        this.book = book;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        this.book.postProcessSearch(url);

    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        this.book.searchWebView.requestFocus();
        if (url.contains("systemevent")) {
            this.book.handleSystemEvent(url);
        }
        // Returning true keeps the WebView from loading any URL itself.
        return true;
    }
}
