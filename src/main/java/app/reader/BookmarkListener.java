package app.reader;

import android.graphics.Rect;

/**
 * The host's bookmarks: whether a page is bookmarked, where the ribbon is drawn, and a tap on it.
 */
public interface BookmarkListener {
    boolean isBookmarked(PageInfo pageInfo);

    Rect getBookmarkRect(boolean isBookmarked);

    void onBookmarkHit(PageInfo pageInfo, boolean isBookmarked);
}
