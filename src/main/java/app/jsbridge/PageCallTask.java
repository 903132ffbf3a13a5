/*
 * Runnable that passes its stored JsBridgeHandler and message to JsBridgeHandler.invokeCodeScan
 * when run.
 */
package app.jsbridge;

public final class PageCallTask implements Runnable {
        public final JsBridgeHandler owner;
        public final String message;
        public PageCallTask(JsBridgeHandler owner, String message) { this.owner=owner; this.message=message; }
        @Override public final void run() { JsBridgeHandler.invokeCodeScan(owner, message); }
    }
