package app.reader;

/**
 * Told the size of the curl view's surface.
 */
interface ScrollListener2 {
    void onScroll(int width, int height);
}
