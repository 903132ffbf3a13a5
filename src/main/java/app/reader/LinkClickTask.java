package app.reader;

/**
 * x is measured from the left and y converted with toViewY before they are passed to the link
 * listener.
 */
class LinkClickTask implements Runnable {
    private final BookView view;
    private final String url;

    LinkClickTask(BookView view, String url) {
        this.view = view;
        this.url = url;
    }


        public void run() {
            view.clickListener.onLinkClicked(view.offsetFromLeft(view.pressX), view.toViewY(view.pressY), url);
        }
    }
