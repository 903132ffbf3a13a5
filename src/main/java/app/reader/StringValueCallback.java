/*
 * Passes a script evaluation's string result to showSearchSpread on the view.
 */
package app.reader;

import android.webkit.ValueCallback;

class StringValueCallback implements ValueCallback {
    final BookView view;

    StringValueCallback(BookView view) {
        this.view = view;
    }

    public void onStringReceived(String result) {
        try {
            // A null or empty result is ignored, and any exception from showSearchSpread is
            // printed instead of thrown.
            if (result != null && !result.isEmpty()) {
                this.view.showSearchSpread(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        onStringReceived((String) value);
    }
}
