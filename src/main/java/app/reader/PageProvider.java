package app.reader;

/**
 * Supplies the curl view with the number of pages and draws a page into its bitmaps.
 */
interface PageProvider {
    int getPageCount();

    void drawPage(BitmapCache cache, int width, int height, int position);
}
