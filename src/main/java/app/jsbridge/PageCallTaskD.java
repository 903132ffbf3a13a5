/*
 * Runnable that passes its stored JsBridgeHandler and message to JsBridgeHandler.invokeShowLounge
 * when run.
 */
package app.jsbridge;

public final class PageCallTaskD implements Runnable {
        public final JsBridgeHandler owner;
        public final String message;
        public PageCallTaskD(JsBridgeHandler owner, String message) { this.owner=owner; this.message=message; }
        @Override public final void run() { JsBridgeHandler.invokeShowLounge(owner, message); }
    }
