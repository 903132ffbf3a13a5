/*
 * Holds a NaviBridge and a WebViewExtraDTO so that NaviBridge.runAddBackstackFragment can be
 * invoked later with that pair.
 */
package app.jsbridge;

import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;

public final class ExtraDataTask implements Runnable {
    public final NaviBridge dispatcher;
    public final WebViewExtraDTO extraData;

    public ExtraDataTask(NaviBridge dispatcher, WebViewExtraDTO extraData) {
        this.dispatcher = dispatcher;
        this.extraData = extraData;
    }

    @Override
    public final void run() {
        // Both values are passed through unchanged, and neither is checked for null here.
        NaviBridge.runAddBackstackFragment(this.dispatcher, this.extraData);
    }
}
