/*
 * Handles gestures on bookmark rows, which are SkyLayouts in BookViewActivity's list. A long press
 * or a swipe in either direction toggles the row's delete button. A single tap, only while that
 * button is hidden, blinks the row's background, keeps the row's PageInfo in targetPI and, 200 ms
 * later, shows the pages and seeks to that bookmark's place in the book.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import app.reader.PageInfo;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class BookmarkRowListener implements SkyLayoutListener {
    /**
     * Carries the tapped row's PageInfo to the delayed showTargetPage. A second tap within 200 ms
     * overwrites it, so both delayed runs seek to the later bookmark.
     */
    PageInfo targetPI = null;
    final BookViewActivity activity;

    BookmarkRowListener(BookViewActivity activity) {
        this.activity = activity;
    }

    public void onLongPress(SkyLayout layout, MotionEvent event) {
        this.activity.beep(100);
        // The row's deleteControl must be a Button, or this cast throws.
        Button deleteControl = (Button) layout.deleteControl;
        // Long press beeps 100 and a swipe beeps 50.
        if (deleteControl.getVisibility() != View.VISIBLE) {
            deleteControl.setVisibility(View.VISIBLE);
        } else {
            deleteControl.setVisibility(View.GONE);
        }

    }

    public void onShortPress(SkyLayout layout, MotionEvent event) {
    }

    /**
     * A tap while the delete button is showing does nothing, so the user cannot open a row that is
     * marked for deletion.
     */
    public void onSingleTapUp(SkyLayout layout, MotionEvent event) {
        Button deleteControl = (Button) layout.deleteControl;
        if (deleteControl.getVisibility() != View.VISIBLE) {
            // Bookmark rows must carry a PageInfo as their data.
            PageInfo pageInfo = (PageInfo) layout.data;
            RectShape shape = new RectShape();
            // Two ARGB colours blended from top to bottom for the blink. Highlight rows use the
            // same pair.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-12550426, -9657607});
            SkyDrawable skyDrawable = new SkyDrawable(shape, 0, 0, this.activity.ps(1.0F));
            this.activity.blinkBackground(layout, gradient, skyDrawable);
            // The seek is posted 200 ms after the blink starts. new Handler() binds to the looper
            // of the touch-handling thread.
            this.targetPI = pageInfo;
            (new Handler()).postDelayed(
                    new Runnable() {
                      public void run() {
                          showTargetPage();
                      }
                    },
                    200L);
        }
    }

    /**
     * Checks the state in the opposite order from onLongPress but has the same effect: VISIBLE
     * becomes GONE, and anything else becomes VISIBLE.
     */
    void toggleDeleteButton(SkyLayout layout) {
        this.activity.beep(50);
        Button deleteControl = (Button) layout.deleteControl;
        if (deleteControl.getVisibility() == View.VISIBLE) {
            deleteControl.setVisibility(View.GONE);
        } else {
            deleteControl.setVisibility(View.VISIBLE);
        }

    }

    public void onSwipeToRight(SkyLayout layout) {
        this.toggleDeleteButton(layout);
    }

    public void onSwipeToLeft(SkyLayout layout) {
        this.toggleDeleteButton(layout);
    }

    private void showTargetPage() {
        // Unhides the page view before going to the stored position: its chapter (a share of the
        // book per chapter) and its page in that chapter (the page's share of the chapter).
        this.activity.isPagesHidden = false;
        this.activity.showPages();
        // The seek reads targetPI when the delayed task runs, not when the row was tapped.
        this.activity.m_objReFlowableControl.seekToFraction(this.targetPI.pagePositionInBook);
    }
}
