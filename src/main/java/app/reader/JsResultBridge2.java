package app.reader;

import android.webkit.JavascriptInterface;

import java.util.concurrent.CountDownLatch;

/**
 * Java side of the "GJI" JavaScript interface; evaluate starts a call and setResult delivers its
 * string.
 */
final class JsResultBridge2 {
    String result;
    boolean resultReady;
    final BookView reader;

    JsResultBridge2(BookView bookView) {
        this.reader = bookView;
        this.result = new String();
        this.resultReady = false;
    }

    public String getInterfaceName() {
        return "GJI";
    }

    // Runs the expression in the page; the result comes back through the JS interface's setResult.
    public void evaluate(String expression) {
        this.result = "";
        this.reader.readyLatch = new CountDownLatch(1);
        this.resultReady = false;
        // Appending "" forces a string result; any script exception yields an empty string instead
        // of no callback.
        String script = "javascript:window." + getInterfaceName() + ".setResult((function(){try{return " + expression + "+\"\";}catch(js_eval_err){return '';}})());";
        this.reader.currentWebView.loadUrl(script);
    }

    // The page's answer, on the page's thread while the reader waits on its latch.
    @JavascriptInterface
    public void setResult(String value) {
        this.result = value;
        this.resultReady = true;
        this.reader.readyLatch.countDown();
    }
}
