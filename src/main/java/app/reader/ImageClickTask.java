package app.reader;

/**
 * Worker that forwards an image click to the registered content-click listener.
 */
class ImageClickTask implements Runnable {

    final BookView bookView;
    final String imagePath;

    ImageClickTask(BookView bookView, String uri) {
        this.bookView = bookView;
        this.imagePath = uri;
    }

    @Override
    public void run() {
        // The position is read when the task runs. clickListener must be set by then, or this
        // throws a NullPointerException.
        bookView.clickListener.onImageClicked(bookView.offsetFromLeft(bookView.pressX), bookView.toViewY(bookView.pressY), imagePath);
    }
}
