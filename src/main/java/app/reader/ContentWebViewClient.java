package app.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * {@link WebViewClient} that reports page loads and "systemevent" URLs back to the book view.
 */
final class ContentWebViewClient extends WebViewClient {

    final BookView bookView;

    ContentWebViewClient(BookView bookView) {
        this.bookView = bookView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Every finished page load triggers loadFirstPage, including reloads and redirects that
        // complete, so that method must be safe to call more than once.
        bookView.loadFirstPage();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true means the WebView never navigates itself. Only URLs containing
        // "systemevent" go to handlePagingEnd; all other URLs are dropped.
        bookView.backWebView.requestFocus();
        if (url.contains("systemevent")) {
            bookView.handlePagingEnd(url);
        }
        return true;
    }
}
