/*
 * Runs once a chapter view settles: it re-enables touch and timestamps the view, restores the
 * in-chapter page, binds media overlays, may start paging or scanning, and finally schedules
 * RefreshTask2.
 */
package app.reader;

import android.os.Handler;

class ReaderRefreshTask2 implements Runnable {
    final ReaderWrapper wrapper;

    ReaderRefreshTask2(ReaderWrapper readerWrapper) {
        this.wrapper = readerWrapper;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.wrapper.reader.updateCurlPosition();
        this.wrapper.reader.currentWebView.lastUpdateTime = System.currentTimeMillis();
        this.wrapper.reader.setTouchEnabled(true);
        // Only slot 8 also hides the cover and pauses the render queue.
        if (this.wrapper.reader.lastClickedSlot == 8) {
            this.wrapper.reader.hideCover();
            this.wrapper.reader.pauseRenderQueue();
        }
        this.wrapper.reader.nudgeScroll();
        this.wrapper.reader.refreshAfterScroll();
        // Curl animation positions pages itself, so only other animation types jump to
        // pageIndexInChapter here.
        if (this.wrapper.reader.animationType != TurnAnimation.Curl) {
            this.wrapper.reader.gotoPageInChapter(this.wrapper.reader.pageIndexInChapter);
        }
        this.wrapper.reader.isSystemSelecting = false;
        this.wrapper.reader.isCompact = false;
        if (this.wrapper.reader.isFinishedLoading2) {
            this.wrapper.reader.bindMediaOverlays();
        }
        // Paging or scanning starts only when no book pages exist yet and a paged listener is set;
        // global paging takes precedence over scanning.
        if (!this.wrapper.reader.hasBookPages && this.wrapper.reader.pagedListener != null) {
            if (this.wrapper.reader.globalPagingEnabled) {
                this.wrapper.reader.startPaging();
            } else if (!this.wrapper.reader.allChaptersScanned() && this.wrapper.reader.autoStartScan) {
                this.wrapper.reader.startScan();
            }
        }
        // RefreshTask2 runs activatingDelayTime milliseconds later.
        new Handler().postDelayed(new RefreshTask2(this), this.wrapper.reader.activatingDelayTime);
    }
}
