/*
 * Ignores the script's returned value and only logs that stopCheckSelection ran, with the page's
 * chapter index. A non-string value throws ClassCastException at the cast.
 */
package app.reader;

import android.webkit.ValueCallback;

class SelectionStopCallback implements ValueCallback {

    final ChapterHolder page;

    SelectionStopCallback(ChapterHolder page) {
        this.page = page;
    }

    @Override
    public void onReceiveValue(Object o) {
        logStopResult((String) o);
    }

    public void logStopResult(String value) {
        page.reader.log("stopCheckSelection is called for chapter " + page.chapter.chapterIndex);

    }
}
