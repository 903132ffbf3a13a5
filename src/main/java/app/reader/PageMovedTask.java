/*
 * Reports the view's pageAnimator to its event listener's onPageMoved, reaching the view through
 * the owner's owner.
 */
package app.reader;

class PageMovedTask implements Runnable {

    final TextLoadTask owner;

    PageMovedTask(TextLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.view.eventListener.onPageMoved(owner.owner.view.pageAnimator);
    }

}
