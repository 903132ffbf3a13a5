/*
 * Runnable that reports a page move to the settings holder's event listener and passes that
 * holder's page animator.
 */
package app.reader;

class PageMoveTask implements Runnable {
    private final TextLoadTask holder;

    PageMoveTask(TextLoadTask holder) {
        this.holder = holder;
    }


    public void run() {
        holder.owner.bookSettingsHolder.eventListener.onPageMoved(holder.owner.bookSettingsHolder.pageAnimator);
    }
}
