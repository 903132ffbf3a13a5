package app.reader;

/**
 * Calls from the curl view into the reader: taps at the page edges, the start of a drag, a requested
 * page turn and its failure, and the caret under a point.
 */
interface ScrollListener {
    void onRefreshed();

    void onScrollStart();

    void onLeftTap();

    void onRightTap();

    void onLoadFailed();

    boolean onPageTurnRequested(boolean forward);

    void onFailedToMove(boolean forward);

    boolean isDoublePaged();

    CaretPosition getCaret(int x, int y);
}
