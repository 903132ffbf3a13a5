/*
 * Runs stopPage() in the given chapter web view and hands the result to a StopPageCallback that
 * wraps this task.
 */
package app.reader;

class StopPageTask implements Runnable {

    final BookView view;
    final ChapterWebView webView;

    StopPageTask(BookView view, ChapterWebView webView) {
        this.view = view;
        this.webView = webView;
    }

    public void run() {
        webView.evaluateJavascript("stopPage();", new StopPageCallback(this));
    }
}
