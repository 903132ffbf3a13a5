/*
 * Lists three layouts: portrait, and landscape with one or two pages.
 */
package app.reader;

public enum ScreenOrientation {
    PORTRAIT, LANDSCAPE_SINGLE_PAGED,
    LANDSCAPE_DOUBLE_PAGED
}
