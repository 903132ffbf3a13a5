package app.reader;

import java.util.TimerTask;

/**
 * Loads the pending chapter and then preloads adjacent pages; TimerTask runs off the main thread.
 */
class ReaderTimerTask extends TimerTask {

    final BookView owner;

    ReaderTimerTask(BookView owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        owner.loadPendingChapter();
        owner.preloadAdjacentPages();
    }

}
