/*
 * Resumes WebView timers; WebView.resumeTimers is process-wide, so it affects every WebView and
 * not only this one.
 */
package app.reader;

class ResumeTimersRunnable implements Runnable {
    final BookView reader;
    final ChapterWebView webView;

    ResumeTimersRunnable(BookView bookView, ChapterWebView wrapper) {
        this.reader = bookView;
        this.webView = wrapper;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.webView.resumeTimers();
    }
}
