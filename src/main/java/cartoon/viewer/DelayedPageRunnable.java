package cartoon.viewer;

/**
 * Posted by the 1029 page rebuild: once the first pages are laid out, hooks up the scroll, tap
 * and navigation listeners of the viewer.
 */
final class DelayedPageRunnable implements Runnable {
    private final CartoonViewerFragment fragment;

    DelayedPageRunnable(CartoonViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The viewer may have been closed during the delay.
        if (fragment.isAdded() && fragment.adapter != null) {
            fragment.setListeners();
        }
    }
}
