package app.jsbridge;

public final class AppLockStatusRunnable implements Runnable {
    public final ParElement helper;

    public AppLockStatusRunnable(ParElement handler) {
        this.helper = handler;
    }

    @Override
    public final void run() {
        ParElement.invokeAppLockStatus(this.helper);
    }
}
