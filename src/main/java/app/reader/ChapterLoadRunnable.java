/*
 * Deferred chapter load that logs the reader's hoverPage and then asks the reader to show the
 * chapter index captured at construction.
 */
package app.reader;

class ChapterLoadRunnable implements Runnable {
    final int chapterIndex;
    final BookView reader;

    ChapterLoadRunnable(BookView bookView, int index) {
        this.reader = bookView;
        this.chapterIndex = index;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.reader.log(new StringBuilder().append("### chapterIndexRequestedForLoad ").append(this.reader.hoverPage).append(" is about to be loaded").toString());
        this.reader.showPage(this.chapterIndex);
    }
}
