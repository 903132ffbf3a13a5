/*
 * Reports a plain tap to clickListener.onClick, first converting the stored pressX and pressY
 * through offsetFromLeft and toViewY.
 */
package app.reader;

class ClickTask implements Runnable {
    final BookView view;

    ClickTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.clickListener.onClick(this.view.offsetFromLeft(this.view.pressX), this.view.toViewY(this.view.pressY));
    }
}
