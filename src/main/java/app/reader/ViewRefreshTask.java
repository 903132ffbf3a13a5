/*
 * Resets the selector, moves it to position -1,-1, then refreshes it.
 */
package app.reader;

class ViewRefreshTask implements Runnable {
    final SelectionView owner;

    ViewRefreshTask(SelectionView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.selector.reset();
        owner.selector.setPosition(-1, -1);
        owner.selector.refresh();
    }

}
