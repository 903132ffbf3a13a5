package app.jsbridge;

public final class ShareSnsRunnable implements Runnable {
    public final ParElement helper;
    public final String text;

    public ShareSnsRunnable(ParElement handler, String str) {
        this.helper = handler;
        this.text = str;
    }

    @Override
    public final void run() {
        ParElement.invokeShareSns(this.helper, this.text);
    }
}
