/*
 * Receives a chapter's extracted text for speech: it stores the text on the spine item, builds
 * parallels through any media overlay listener, loads them into the chapter's SpeechPlayer and
 * starts playback if requested, then tells the paged listener and logs the outcome.
 */
package app.reader;

import android.webkit.ValueCallback;

import java.util.ArrayList;

class TtsTextCallback implements ValueCallback {
    final ChapterWebView chapter;
    final BookView reader;

    TtsTextCallback(BookView bookView, ChapterWebView webView) {
        this.reader = bookView;
        this.chapter = webView;
    }

    public void handleText(String text) {
        try {
            // The spine item's content receives wrapScript's output; the chapter index selects
            // from both spineItems and pageLinks, and an index out of range is caught below.
            text = this.reader.wrapScript(text);
            ((SpineItem) this.reader.bookData.spineItems.get(this.chapter.chapterIndex)).content = text;
            ArrayList parallels = null;
            if (this.reader.mediaOverlayListener != null) {
                parallels = this.reader.mediaOverlayListener.makeParallelsForTTS(this.chapter.chapterIndex, text);
            }
            // Parallels stay null when no overlay listener is set; setText still runs, with 0 as
            // its fourth argument.
            SpeechPlayer player = (SpeechPlayer) this.reader.pageLinks.get(this.chapter.chapterIndex);
            player.setText(text, this.reader.bookId, this.chapter.chapterIndex, 0, parallels);
            player.parallelsReady = true;
            // playOnText is one-shot: it is cleared before playback, so a later callback will not
            // start playback again.
            if (this.reader.playOnText) {
                this.reader.playOnText = false;
                this.reader.playFirstParallelInPage();
            }
            if (this.reader.pagedListener != null) {
                // Reports the chapter index this callback was created for.
                this.reader.pagedListener.onTextExtracted(this.reader.bookId, this.chapter.chapterIndex, text);
                if (text == null) {
                    this.reader.log(new StringBuilder().append("# TTS: Null Text is extracted for chapter ").append(this.chapter.chapterIndex).toString());
                } else if (!text.isEmpty()) {
                    this.reader.log(new StringBuilder().append("# TTS: Body Text is extracted for chapter ").append(this.chapter.chapterIndex).toString());
                } else {
                    this.reader.log(new StringBuilder().append("# TTS: Empty Text is extracted for chapter ").append(this.chapter.chapterIndex).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object value) {
        handleText((String) value);
    }
}
