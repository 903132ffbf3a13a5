/*
 * Callbacks for dismissal, for page changes given as two ints, and for taps.
 */
package app.reader;

public interface PageEventListener {
    void onDismiss();

    void onPageChanged(int i, int i2);

    void onTap();
}
