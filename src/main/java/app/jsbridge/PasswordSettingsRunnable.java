package app.jsbridge;

public final class PasswordSettingsRunnable implements Runnable {
    public final ParElement helper;

    public PasswordSettingsRunnable(ParElement handler) {
        this.helper = handler;
    }

    @Override
    public final void run() {
        ParElement.invokePasswordSettings(this.helper);
    }
}
