/*
 * Starts scanning one chapter by loading its URL into the given ChapterWebView, after tagging that
 * view with the chapter's index.
 */
package app.reader;

class ChapterScanTask implements Runnable {
    final BookView view;
    final SpineItem chapter;
    final ChapterWebView scanner;

    ChapterScanTask(BookView view, SpineItem chapter, ChapterWebView scanner) {
        this.view = view;
        this.chapter = chapter;
        this.scanner = scanner;
    }

    @Override
    public void run() {
        // A negative spine index stops the task before the scanner is touched, so the scanner
        // keeps its previous chapterIndex and loaded state.
        int start = this.chapter.index;
        if (start < 0) {
            this.view.log("Invalid chapterIndex -1 is found in processScanLoading. !!!! ");
            return;
        }
        this.view.log("scanChapter for " + start + " is Started.");
        this.scanner.chapterIndex = start;
        if (start == -1) {
            this.view.log("chapterIndex -1 is detected in scanView.chapterIdnex before loading");
        }
        // loaded is cleared before loadUrl so that it reflects only the load started here; once
        // that load has started, isLocalSearch is cleared and the chapter's count is set to 1.
        this.scanner.loaded = false;
        this.scanner.loadUrl(this.chapter.url);
        this.view.isLocalSearch = false;
        this.chapter.count = 1;
    }
}
