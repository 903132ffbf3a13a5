/*
 * Runnable that ends a curl animation by clearing the view's animating flags, calling onLeftTap,
 * and then stopping the curl view's animation.
 */
package app.reader;

class ResetTask implements Runnable {
    private final ScrollAdjustTask holder;

    ResetTask(ScrollAdjustTask holder) {
        this.holder = holder;
    }


    public void run() {
        holder.view.isAnimating = false;
        holder.view.curlView.isActive = false;
        holder.view.onLeftTap();
        holder.view.curlView.setAnimating(false);
    }
}
