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
        // x goes through offsetFromLeft and y through toViewY, as for the other clicks.
        this.reader.clickListener.onLinkClicked(this.reader.offsetFromLeft(this.reader.pressX), this.reader.toViewY(this.reader.pressY), this.href);
    }
}
