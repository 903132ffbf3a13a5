package app.reader;

/**
 * Told where the reader stands after each move, and when a move can't be made.
 */
public interface PageMovedListener {
    void onPageMoved(PageInfo pageInfo);

    void onFailedToMove(boolean isFirstPage);
}
