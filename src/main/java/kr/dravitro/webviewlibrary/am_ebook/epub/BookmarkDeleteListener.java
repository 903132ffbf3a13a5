/*
 * Handles a click on a bookmark row's delete button. Half a second later, on the main looper, it
 * scans BookViewActivity.listView, removes each child SkyLayout whose id equals the clicked view's
 * id, and deletes the bookmark with that id as its code from m_objSkyDB.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

class BookmarkDeleteListener implements View.OnClickListener {
    final BookViewActivity activity;

    BookmarkDeleteListener(BookViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The id is read at click time because the removal runs later, from the posted task.
        final int id = view.getId();
        Runnable task = new Runnable() {
            public void run() {
                removeBookmarkView(id);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        // The removal is posted to the main looper with a 500 ms delay rather than done inside the
        // click callback.
        handler.postDelayed(task, 500L);
    }

    private void removeBookmarkView(int id) {
        int index = 0;

        while (index < this.activity.listView.getChildCount()) {
            // Every child of listView must be a SkyLayout, or this cast throws ClassCastException.
            SkyLayout layout = (SkyLayout) this.activity.listView.getChildAt(index);
            if (layout.getId() == id) {
                this.activity.listView.removeViewAt(index);
                // The row's view id doubles as the bookmark code in the database.
                this.activity.m_objSkyDB.deleteBookmarkByCode(id);
            }

            ++index;
        }

    }
}
