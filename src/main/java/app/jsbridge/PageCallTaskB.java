/*
 * Runnable that loads the stored url through NaviBridge.loadWebPage for its owner when run.
 */
package app.jsbridge;

public final class PageCallTaskB implements Runnable {
        public final NaviBridge owner;
        public final String url;
        public PageCallTaskB(NaviBridge owner, String url) { this.owner=owner; this.url=url; }
        @Override public final void run() { NaviBridge.loadWebPage(owner, url); }
    }
