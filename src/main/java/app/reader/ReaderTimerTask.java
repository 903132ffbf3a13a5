package app.reader;

import java.util.TimerTask;

/**
 * Loads the pending chapter and then preloads adjacent pages. TimerTask runs off the main thread,
 * so the work is posted to the view's thread, where its views and handlers live.
 */
class ReaderTimerTask extends TimerTask {

    final BookView owner;

    ReaderTimerTask(BookView owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        owner.post(() -> {
            owner.loadPendingChapter();
            owner.preloadAdjacentPages();
        });
    }

}
