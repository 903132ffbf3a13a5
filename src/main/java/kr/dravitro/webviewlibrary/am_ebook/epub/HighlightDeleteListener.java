/*
 * Handles a click on a highlight row's delete button. Half a second later, on the main looper, it
 * scans BookViewActivity.listView for SkyLayout children whose id equals the clicked view's id. It
 * removes each such row and passes the row's Highlight to m_objReFlowableControl.deleteHighlight.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import app.reader.Highlight;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

class HighlightDeleteListener implements View.OnClickListener {
    final BookViewActivity activity;

    HighlightDeleteListener(BookViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The clicked view is captured in a final local so the delayed task can read its id when
        // it runs.
        final View clickedView = view;
        Runnable task = new Runnable() {
            public void run() {
                deleteClickedView(clickedView);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        // The deletion is posted to the main looper with a 500 ms delay rather than done inside
        // the click callback.
        handler.postDelayed(task, 500L);
    }

    private void deleteClickedView(View view) {
        int id = view.getId();
        int index = 0;

        while (index < this.activity.listView.getChildCount()) {
            // Every child of listView must be a SkyLayout, or this cast throws ClassCastException.
            SkyLayout layout = (SkyLayout) this.activity.listView.getChildAt(index);
            if (layout.getId() == id) {
                // The Highlight is read from the row before the row is removed, then handed to the
                // reflowable control for deletion.
                Highlight highlight = (Highlight) layout.data;
                this.activity.listView.removeViewAt(index);
                this.activity.m_objReFlowableControl.deleteHighlight(highlight);
            }

            ++index;
        }

    }
}
