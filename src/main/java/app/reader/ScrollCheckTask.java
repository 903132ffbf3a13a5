/*
 * Fetches the next page bitmap only while the tracker count is under 30 and both animation and
 * double-page mode are on.
 */
package app.reader;

class ScrollCheckTask implements Runnable {

    final ScrollController owner;

    ScrollCheckTask(ScrollController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.tracker.count < 30 && owner.reader.isAnimationEnabled() && owner.reader.isDoublePage()) {
            owner.reader.getNextPageBitmap(true);
        }
    }
}
