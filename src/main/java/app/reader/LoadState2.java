/*
 * Four load states; PageSlotProvider draws curl bitmaps only while the view's documentReader is
 * NORMAL.
 */
package app.reader;

public enum LoadState2 {
    NORMAL,
    LOADING,
    ROTATING,
    BUSY
}
