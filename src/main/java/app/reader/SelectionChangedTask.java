/*
 * Runnable that reports a selection change to the book's selectionListener with only the given
 * rect, passing null for the rest.
 */
package app.reader;

import android.graphics.Rect;

class SelectionChangedTask implements Runnable {

    final BookView book;

    final Rect rect;

    SelectionChangedTask(BookView book, Rect rect) {
        this.book = book;
        this.rect = rect;
    }

    @Override
    public void run() {
        this.book.selectionListener.selectionChanged(null, rect, null);
    }

}
