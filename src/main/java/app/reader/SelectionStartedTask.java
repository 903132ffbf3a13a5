/*
 * Logs, then tells the reader's selection listener that a selection started. It passes the
 * highlight and the start and end regions, converted to integer Rects that truncate each
 * coordinate.
 */
package app.reader;

class SelectionStartedTask implements Runnable {

    final BookView reader;
    final Highlight highlight;
    final PageRegion startRegion;
    final PageRegion endRegion;

    SelectionStartedTask(BookView reader, Highlight highlight,
                         PageRegion startRegion, PageRegion endRegion) {

        this.reader = reader;
        this.highlight = highlight;
        this.startRegion = startRegion;
        this.endRegion = endRegion;
    }

    public void run() {
        reader.log("selectionStated in isSystemSelectionEnabled ");
        reader.selectionListener.selectionStarted(highlight, startRegion.toRect(), endRegion.toRect());
    }

}
