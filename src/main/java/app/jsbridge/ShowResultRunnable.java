/*
 * Runnable that pairs a DatabaseBridge with a URL; when run, it passes both to the static
 * DatabaseBridge.runLoadUrl.
 */
package app.jsbridge;

public final class ShowResultRunnable implements Runnable {
    public final DatabaseBridge databaseBridge;
    public final String url;

    public ShowResultRunnable(DatabaseBridge databaseBridge, String str) {
        this.databaseBridge = databaseBridge;
        this.url = str;
    }

    @Override
    public final void run() {
        DatabaseBridge.runLoadUrl(this.databaseBridge, this.url);
    }
}
