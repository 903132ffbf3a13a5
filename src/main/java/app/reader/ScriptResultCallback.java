package app.reader;

import android.webkit.ValueCallback;

/**
 * Receives a scanned chapter's body text from the page's getTextInBody() and marks the chapter
 * scanned.
 */
class ScriptResultCallback implements ValueCallback {
    final BookView book;
    final ChapterWebView webView;
    final ChapterWebView sourceView;

    ScriptResultCallback(BookView book, ChapterWebView webView, ChapterWebView sourceView) {
        this.book = book;
        this.webView = webView;
        this.sourceView = sourceView;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object value) {
        SpineItem chapter = (SpineItem) this.book.bookData.spineItems.get(this.webView.chapterIndex);
        chapter.content = this.book.wrapScript((String) value);
        chapter.count = 2;
        this.book.onChapterReady(this.webView.chapterIndex);
        // The scan view is free for the next chapter.
        this.sourceView.loaded = true;
    }
}
