/*
 * Public enum of the three paging modes the reader accepts.
 */
package app.reader;

public enum PagingMode {
    PAGING_NORMAL,
    PAGING_SCAN,
    PAGING_ESTIMATION
}
