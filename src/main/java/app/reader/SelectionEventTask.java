/*
 * Delivers a selection event to the BookView reached through owner.indexer.holder, handing it the
 * indexer's index, highlight and rects.
 */
package app.reader;

class SelectionEventTask implements Runnable {
    final ScrollTextCallback owner;

    SelectionEventTask(ScrollTextCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // handleSelection runs only if isSystemSelectionActive() is true when this task runs;
        // otherwise the event is dropped and only logged.
        if (this.owner.indexer.holder.view.isSystemSelectionActive()) {
            this.owner.indexer.holder.view.log("fireSelectionEvent is called inside systemSelectionCommon");
            this.owner.indexer.holder.view.handleSelection(this.owner.indexer.index, this.owner.indexer.highlight, this.owner.indexer.rects);
        } else {
            this.owner.indexer.holder.view.log("fireSelectionEvent is prevented for isSystemSelecting() false");
        }
    }
}
