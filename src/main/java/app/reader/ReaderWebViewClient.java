/*
 * Routes chapter WebView traffic into the reader: finished pages get engine scripts and
 * post-processing, and every URL load is intercepted and turned into a handler post chosen by its
 * systemevent marker.
 */
package app.reader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ReaderWebViewClient extends WebViewClient {
    final BookView reader;

    ReaderWebViewClient(BookView bookView) {
        this.reader = bookView;
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override // android.webkit.WebViewClient
    public void onLoadResource(WebView view, String url) {
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        // Zoom-fix and blank loads return early, so no engine scripts are injected for them.
        if (url.contains("fixZoomRate") || url.contains("about:blank")) {
            return;
        }
        ChapterWebView wrapper = (ChapterWebView) view;
        this.reader.injectEngineScripts(wrapper);
        this.reader.postProcessWebView(wrapper);
    }

    /**
     * Returns true for every URL, so the WebView never navigates on its own; URLs without a known
     * marker go to handleLink.
     */
    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Markers are tested in this order with contains, so a URL that holds two markers takes
        // the first matching branch.
        if (url.contains("systemevent:pagingEnd")) {
            new Handler().post(new ScriptRunnable(this, view, url));
        } else if (url.contains("systemevent:link")) {
            // Link taps are dropped while drawPending is set; otherwise the URL is kept in
            // lastSearchTerm and handled 100 ms later.
            if (!this.reader.drawPending) {
                this.reader.lastSearchTerm = url;
                new Handler().postDelayed(() -> this.reader.handleLink(url), 100L);
            }
        } else if (url.contains("systemevent:msg")) {
            new Handler().post(new SearchTask(this, url));
        } else if (url.contains("systemevent:scroll")) {
            new Handler().post(new EmptyTask(this));
        } else if (url.contains("systemevent:click")) {
            new Handler().post(new DelayedTextTask(this, url));
        } else if (url.contains("systemevent:selection")) {
            new Handler().post(new SelectionRunnable(this, view, url));
        } else {
            new Handler().post(() -> this.reader.handleLink(url));
        }
        return true;
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.reader.showToast("Error " + description);
    }
}
