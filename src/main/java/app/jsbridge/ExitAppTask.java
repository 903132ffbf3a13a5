/*
 * A Runnable that posts the app-finish event through ExitDialogListener when it runs.
 */
package app.jsbridge;

public final class ExitAppTask implements Runnable {
    @Override
    public final void run() {
        ExitDialogListener.exitAppFromDialog();
    }
}
