package app.reader;

/**
 * Forwards a pending selection to the view only while system selection is still active when this
 * runs.
 */
class SelectionEventTask implements Runnable {
    final ScrollTextCallback owner;

    SelectionEventTask(ScrollTextCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The selection state is read at run time rather than when the task is posted, so a
        // selection that ended in between is dropped.
        if (this.owner.task.holder.view.isSystemSelectionActive()) {
            this.owner.task.holder.view.log("fireSelectionEvent is called inside systemSelectionCommon");
            this.owner.task.holder.view.handleSelection(this.owner.task.index, this.owner.task.highlight, this.owner.task.rects);
        } else {
            this.owner.task.holder.view.log("fireSelectionEvent is prevented for isSystemSelecting() false");
        }
    }
}
