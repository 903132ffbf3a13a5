/*
 * Turns each background-state change into message 1 carrying the boxed flag on the manager's
 * handler, so changes are handled on that handler's thread in arrival order.
 */
package app.api;

final class HandlerCallbackForward implements BackgroundWatcher.Listener {
    private final ApiManager manager;

    HandlerCallbackForward(ApiManager apiManager) {
        this.manager = apiManager;
    }

    @Override
    public final void onBackgroundChanged(boolean z) {
        this.manager.handler.sendMessage(this.manager.handler.obtainMessage(1, Boolean.valueOf(z)));
    }
}
