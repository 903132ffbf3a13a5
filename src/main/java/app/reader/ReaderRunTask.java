/*
 * Calls shakeLayout on the reader reached through the owner's parent's parent.
 */
package app.reader;

class ReaderRunTask implements Runnable {

    final PeriodicRunnable owner;

    ReaderRunTask(PeriodicRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parent.parent.reader.shakeLayout();
    }
}
