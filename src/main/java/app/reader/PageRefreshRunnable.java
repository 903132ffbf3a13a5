package app.reader;

class PageRefreshRunnable implements Runnable {
    final PageFlipLeftTask owner;

    PageRefreshRunnable(PageFlipLeftTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reaches the BookView through four host links.
        BookView view = owner.host.host.host.host;
        view.isFullScreen = false;
        view.gotoLeftPage();
    }
}
