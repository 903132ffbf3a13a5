/*
 * Long-click listener that consumes the long click only while the reader is not bookmarked, and
 * lets it through otherwise.
 */
package app.reader;

import android.view.View;

class ReaderLongClickListener implements View.OnLongClickListener {
    final BookView reader;

    ReaderLongClickListener(BookView reader) {
        this.reader = reader;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        return !this.reader.isBookmarked;
    }
}
