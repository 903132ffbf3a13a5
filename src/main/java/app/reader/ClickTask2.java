/*
 * Runnable that passes the x and y captured at construction to the view's click listener when it
 * runs.
 */
package app.reader;

class ClickTask2 implements Runnable {
    private final BookView view;
    private final int x;
    private final int y;

    ClickTask2(BookView view, int x, int y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }


        public void run() {
            view.clickListener.onClick(x, y);
        }
    }
