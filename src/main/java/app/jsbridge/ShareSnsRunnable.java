/*
 * Runnable that holds a JsBridgeHandler and a string; when run, it passes both to
 * JsBridgeHandler.invokeShareSns.
 */
package app.jsbridge;

public final class ShareSnsRunnable implements Runnable {
    public final JsBridgeHandler helper;
    public final String text;

    public ShareSnsRunnable(JsBridgeHandler handler, String str) {
        this.helper = handler;
        this.text = str;
    }

    @Override
    public final void run() {
        JsBridgeHandler.invokeShareSns(this.helper, this.text);
    }
}
