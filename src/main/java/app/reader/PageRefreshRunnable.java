package app.reader;

class PageRefreshRunnable implements Runnable {
    final PageFlipLeftTask owner;

    PageRefreshRunnable(PageFlipLeftTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reaches the BookView through the zoom-out task's owners, as PageFlipLeftTask does.
        BookView view = owner.zoomOut.owner.owner.owner;
        view.isFullScreen = false;
        view.gotoLeftPage();
    }
}
