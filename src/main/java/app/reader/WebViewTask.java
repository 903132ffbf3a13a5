/*
 * Runnable that forwards a script result to the view's selection check, but only if the captured
 * web view is still current and still long pressing.
 */
package app.reader;

import android.webkit.WebView;

class WebViewTask implements Runnable {
    private final ReaderWebHolder holder;
    private final String script;
    private final WebView webView;

    WebViewTask(ReaderWebHolder holder, WebView webView, String script) {
        this.holder = holder;
        this.webView = webView;
        this.script = script;
    }


        public void run() {
            // If another web view has replaced this one, the result no longer applies.
            if (holder.view.currentWebView != webView)
                return;

            if (!holder.view.currentWebView.isLongPressing) {
                return;
            }
            holder.view.log(script);

            holder.view.processCheckSelection(script);
        }
    }
