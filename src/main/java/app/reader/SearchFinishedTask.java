/*
 * Runnable that delivers the captured search hit to the view's search listener through
 * onSearchFinished.
 */
package app.reader;

class SearchFinishedTask implements Runnable {
    private final BookView view;
    private final SearchHit result;

    SearchFinishedTask(BookView view, SearchHit result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public void run() {
        view.searchListener.onSearchFinished(result);
    }
}
