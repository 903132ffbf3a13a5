package app.reader;

import java.util.concurrent.CountDownLatch;

// evaluates javascript in the back web view through loadUrl(); the page
// hands the value to setResult() of the object named by getInterfaceName()
final class JsResultBridge {

    final BookView reader;
    String result;
    boolean resultReady;

    JsResultBridge(BookView reader) {
        this.reader = reader;
        result = new String();
        resultReady = false;
    }

    public String getInterfaceName() {
        return "GJI";
    }

    /**
     * Each call clears the result and replaces the reader's latch, so a new call replaces the
     * previous wait.
     */
    public void evaluate(String javascript) {
        result = "";
        reader.loadLatch = new CountDownLatch(1);
        resultReady = false;
        // the page passes the evaluated value to setResult()
        String eval = "javascript:" + getInterfaceName() + ".setResult(" + javascript + ")";
        // loadUrl with a javascript: scheme runs the script in the current page instead of
        // navigating.
        reader.searchWebView.loadUrl(eval);
    }

}
