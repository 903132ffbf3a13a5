package app.reader;

/**
 * Polls chapter scan state and waits, rescans or finishes once every chapter reaches count 2.
 */
class ScanCheckTask implements Runnable {
    private final BookView view;

    ScanCheckTask(BookView view) {
        this.view = view;
    }

    public void run() {
        view.log("checkScan !!!!!!!!!!!!!!!!!!!!!!! scanCount " + view.retryCount);

        for (int i = 0; i < view.bookData.spineItems.size(); i++) {
            SpineItem info = (SpineItem) view.bookData.spineItems.get(i);
            if (info.count == 2)
                continue; // chapter is complete so check next chapter

            // keep checking until the scan count limit is reached
            if (view.retryCount < view.animationFrames) {
                view.retryCount++;
                view.log("scanCount < the scanCountLimit !!!!!!");
                view.bookModel.postDelayed(view.flipRunnable, view.scanDelay);
                return;
            }

            // at the scan count limit, re-scan
            view.retryCount = 0;
            if (view.chapterLoadCount < view.maxScrollSteps) {
                view.chapterLoadCount++;
                view.log("scanCount reaches the scanCountLimit . R.E.S.C.A.N !!!!!!");
                view.rescan();
                return;
            }
        }
        // reset the counters even if some chapters have not completed
        view.retryCount = 0;
        view.chapterLoadCount = 0;

        if (!view.chapterLoaded)
            view.setOrientationLock();

        if (view.isNavigating) {
            view.resetState();
            view.isNavigating = false;
        }

        // all chapters are loaded so clean up
        if (view.hasBookPages) {
            if (view.pagedListener != null) {
                view.updatePageCount();

                view.log("onPagingFinished is called !!!!!!!!!!!! ");
                view.pagedListener.onPagingFinished(view.bookId);
            }
            view.hasBookPages = false;
            view.isPageReady = false;

            if (!view.chapterLoaded)
                view.setOrientationLock();
        }

        view.isScanning = false;
        view.log("All Scan Process is Complete !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        // publish the scan finished event
        view.syncTtsParallels();
        if (view.pagedListener != null)
            view.pagedListener.onScanFinished(view.bookId);
    }
}
