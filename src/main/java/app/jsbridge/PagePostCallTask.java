package app.jsbridge;

/**
 * Runs runPostUrl on the owner with the URL and POST data given at creation.
 */
public final class PagePostCallTask implements Runnable {
        public final NaviBridge owner;
        public final String url;
        public final String post;
        public PagePostCallTask(NaviBridge owner, String url, String post) { this.owner=owner; this.url=url; this.post=post; }
        @Override public final void run() { NaviBridge.runPostUrl(owner, url, post); }
    }
