// Stand-in (API service): watches whether the app went to the background.
package app.api;

final class BackgroundWatcher {
    private BackgroundWatcher() {
    }

    interface Listener {
        void onBackgroundChanged(boolean inBackground);
    }
}
