/*
 * Runnable that raises the curl view above the other children of the content layout and clears the
 * page-loading flag. For WebView versions below 44 it also invalidates both views.
 */
package app.reader;

class ViewRefreshTask2 implements Runnable {
    private final BookView view;

    ViewRefreshTask2(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.contentLayout.bringChildToFront(view.curlView);
        view.isLoadingPage = false;

        // only older WebView versions are redrawn explicitly
        if (view.getWebViewVersion() < 44) {
            view.invalidate();
            view.contentLayout.invalidate();
        }
    }
}
