/*
 * Callback that receives each new load state reported to it.
 */
package app.reader;

public interface StateListener {
    void onStateChanged(LoadState2 show);
}
