/*
 * Receives the chapter body text from a JavaScript call. It stores the wrapScript form as the
 * content of the spine item for webView's chapter, and passes that text to the book's paged
 * listener when it is non-empty.
 */
package app.reader;

import android.webkit.ValueCallback;

class TextExtractCallback implements ValueCallback {
    final ChapterWebView webView;
    final BookView book;
    final ChapterWebView sourceView;

    TextExtractCallback(BookView book, ChapterWebView webView, ChapterWebView sourceView) {
        this.book = book;
        this.webView = webView;
        this.sourceView = sourceView;
    }

    public void onTextExtracted(String content) {
        try {
            String scriptResult = this.book.wrapScript(content);
            // The content is stored before the listener check, so it is kept even when no paged
            // listener is set.
            SpineItem chapterInfo = (SpineItem) this.book.bookData.spineItems.get(this.webView.chapterIndex);
            chapterInfo.content = scriptResult;

            if (this.book.pagedListener == null) return;
            // Null or empty text is only logged; the listener gets non-empty text, with the book
            // id and sourceView's chapter index.
            if (scriptResult != null) {
                if (!scriptResult.isEmpty()) {
                    this.book.log("# PBN : Body Text is extracted for chapter " + this.webView.chapterIndex);
                    this.book.pagedListener.onTextExtracted(this.book.bookId, this.sourceView.chapterIndex, scriptResult);
                    return;
                }
                this.book.log("# PBN : Empty Text is extracted for chapter " + this.webView.chapterIndex);
                return;
            }
            this.book.log("# PBN : Null Text is extracted for chapter " + this.webView.chapterIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object value) {
        onTextExtracted((String) value);
    }
}
