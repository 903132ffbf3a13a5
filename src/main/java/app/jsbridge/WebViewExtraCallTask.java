/*
 * Runnable that holds a NaviBridge and a WebViewExtraDTO and, when run, hands both to
 * NaviBridge.runAddFragment.
 */
package app.jsbridge;

import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;

public final class WebViewExtraCallTask implements Runnable {
        public final NaviBridge owner;
        public final WebViewExtraDTO extra;
        public WebViewExtraCallTask(NaviBridge owner, WebViewExtraDTO extra) { this.owner=owner; this.extra=extra; }
        @Override public final void run() { NaviBridge.runAddFragment(owner, extra); }
    }
