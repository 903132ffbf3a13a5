package app.reader;

/**
 * Reports a click at the link's horizontal offset and the view-space scroll position.
 */
class ClickDispatchTask implements Runnable {

    final BookView view;

    ClickDispatchTask(BookView view) {
        this.view = view;
    }

    public void run() {
        // Read when the task runs, not when it was posted; a reader without a click listener
        // reports nothing.
        ContentClickListener callback = this.view.clickListener;
        int pageX = view.offsetFromLeft(view.pressX);
        int pageY = this.view.toViewY(this.view.pressY);
        if (callback != null)
            callback.onClick(pageX, pageY);
    }
}
