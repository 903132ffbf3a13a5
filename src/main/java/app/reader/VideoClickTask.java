/*
 * Reports a video tap to clickListener.onVideoClicked with the converted press position and the
 * video URL, logging a marker line first.
 */
package app.reader;

class VideoClickTask implements Runnable {
    final BookView view;
    final String url;

    VideoClickTask(BookView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        this.view.log("video routine #3");
        this.view.clickListener.onVideoClicked(this.view.offsetFromLeft(this.view.pressX), this.view.toViewY(this.view.pressY), this.url);
    }
}
