/*
 * Refreshes the page's text and position for the view behind the DelayedRefreshTask owner, then
 * posts PageMovedTask. run picks one of three routes, and applyText parses the reply into the
 * view's pageAnimator and pageCount before the move is reported.
 */
package app.reader;

import android.os.Handler;

class TextLoadTask implements Runnable {
    final DelayedRefreshTask owner;

    TextLoadTask(DelayedRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Away from the start, with no media overlay active, no text is fetched and the move is
        // reported at once; otherwise the text is fetched by script when the WebView is ready, or
        // through getTextInPage().
        if (!this.owner.view.isAtStart() && !this.owner.view.isMediaOverlayActive()) {
            new Handler().post(new PageMovedTask(this));
        } else if (this.owner.view.isWebViewReady()) {
            String script = String.format("getTextInPage3(%d,%d)", Integer.valueOf((int) this.owner.view.marginRatio), Integer.valueOf((int) this.owner.view.lastScale));
            this.owner.view.currentWebView.evaluateJavascript(script, value -> applyText(this.owner.view.wrapScript(value)));
        } else {
            applyText(this.owner.view.wrapScript(this.owner.view.getTextInPage()));
        }
    }

    /** Takes the page's text reply into the page information, then reports the page moved. */
    void applyText(String text) {
        int startPos = -1;
        int endPos = -1;
        int pageCount = -1;
        if (text != null) {
            String[] tokens = text.split("ASDFASDFASDF");
            // The reply must split into exactly four parts: page count, start, end and text.
            // Because split drops trailing empty strings, a reply with an empty text part gives
            // three parts and takes this fallback, leaving the text empty and all three numbers at
            // -1.
            if (tokens == null || tokens.length != 4) {
                text = "";
            } else {
                pageCount = this.owner.view.parseQuotedInt(tokens[0]);
                startPos = this.owner.view.parseQuotedInt(tokens[1]);
                endPos = this.owner.view.parseQuotedInt(tokens[2]);
                text = this.owner.view.wrapScript(tokens[3]);
            }
            PageInfo pageInfo = this.owner.view.pageAnimator;
            pageInfo.startIndex = startPos;
            pageInfo.endIndex = endPos;
            pageInfo.text = text;
            // Only a non-negative count that differs replaces the stored one, so the -1 fallback
            // never overwrites a known count; a null reply skips all updates but still reports the
            // move.
            if (pageInfo.numberOfPagesInChapter != pageCount && pageCount >= 0) {
                this.owner.view.pageAnimator.numberOfPagesInChapter = pageCount;
                this.owner.view.pageCount = pageCount;
            }
        }
        new Handler().post(new PageMovedTask(this));
    }
}
