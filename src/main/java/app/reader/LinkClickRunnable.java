package app.reader;

class LinkClickRunnable implements Runnable {
    final String href;
    final BookView reader;

    LinkClickRunnable(BookView bookView, String link) {
        this.reader = bookView;
        this.href = link;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Both positions go through offsetFromLeft before reaching the click listener.
        this.reader.clickListener.onLinkClicked(this.reader.offsetFromLeft(this.reader.pressX), this.reader.offsetFromLeft(this.reader.pressY), this.href);
    }
}
