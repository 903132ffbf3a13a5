/*
 * Ignores the script's returned value and only logs that startCheckSelection ran, with the owner's
 * chapter index. A non-string value throws ClassCastException at the cast.
 */
package app.reader;

import android.webkit.ValueCallback;

class SelectionStartCallback implements ValueCallback {

    final SelectionOwner owner;

    SelectionStartCallback(SelectionOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(Object o) {
        logStartResult((String) o);
    }

    public void logStartResult(String value) {

        owner.reader.log("startCheckSelection is called for chapter " + owner.chapter.chapterIndex);
    }
}
