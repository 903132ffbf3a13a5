/*
 * Runnable that passes its stored JsBridgeHandler and message to
 * JsBridgeHandler.invokeTouchIdConfirm when run.
 */
package app.jsbridge;

public final class PageCallTaskC implements Runnable {
        public final JsBridgeHandler owner;
        public final String message;
        public PageCallTaskC(JsBridgeHandler owner, String message) { this.owner=owner; this.message=message; }
        @Override public final void run() { JsBridgeHandler.invokeTouchIdConfirm(owner, message); }
    }
