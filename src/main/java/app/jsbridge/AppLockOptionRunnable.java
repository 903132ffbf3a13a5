package app.jsbridge;

public final class AppLockOptionRunnable implements Runnable {
    public final ParElement helper;
    public final String text;

    public AppLockOptionRunnable(ParElement handler, String str) {
        this.helper = handler;
        this.text = str;
    }

    @Override
    public final void run() {
        ParElement.invokeAppLockOption(this.helper, this.text);
    }
}
