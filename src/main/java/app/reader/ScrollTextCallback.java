/*
 * Receives a JavaScript result, parses it into a HighlightRectList for the indexer holder's owner,
 * appends those rects to the indexer's list, and posts a PositionRunnable 50 ms later.
 */
package app.reader;

import android.os.Handler;
import android.webkit.ValueCallback;

class ScrollTextCallback implements ValueCallback {
    final IndexRunnable indexer;

    ScrollTextCallback(IndexRunnable indexer) {
        this.indexer = indexer;
    }

    public void onMediaReady(String text) {
        try {
            HighlightRectList result = new HighlightRectList(text, this.indexer.holder.owner, false);
            this.indexer.rects.addAll(result);
            PositionRunnable positionTask = new PositionRunnable(this);
            new Handler().postDelayed(positionTask, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object object) {
        onMediaReady((String) object);
    }
}
