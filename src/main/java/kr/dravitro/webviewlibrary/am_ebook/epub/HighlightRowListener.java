/*
 * Handles gestures on highlight rows, which are SkyLayouts in BookViewActivity's list. A long
 * press beeps 100 and a swipe either way beeps 50, and each toggles the row's delete button. A
 * single tap, only while that button is hidden, blinks the row and, 200 ms later, shows the pages
 * and jumps to the tapped highlight.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import app.reader.Highlight;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class HighlightRowListener implements SkyLayoutListener {
    final BookViewActivity activity;

    HighlightRowListener(BookViewActivity activity) {
        this.activity = activity;
    }

    public void onLongPress(SkyLayout layout, MotionEvent event) {
        this.activity.beep(100);
        Button deleteControl = (Button) layout.deleteControl;
        if (deleteControl.getVisibility() != View.VISIBLE) {
            deleteControl.setVisibility(View.VISIBLE);
        } else {
            deleteControl.setVisibility(View.GONE);
        }

    }

    public void onShortPress(SkyLayout layout, MotionEvent event) {
    }

    /**
     * A tap while the delete button is showing does nothing.
     */
    public void onSingleTapUp(SkyLayout layout, MotionEvent event) {
        Button deleteControl = (Button) layout.deleteControl;
        if (deleteControl.getVisibility() != View.VISIBLE) {
            // The row data must be a Highlight. The local is captured by the posted task, so each
            // tap's delayed jump uses its own highlight even when taps overlap.
            Highlight highlight = (Highlight) layout.data;
            RectShape shape = new RectShape();
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-12550426, -9657607});
            SkyDrawable skyDrawable = new SkyDrawable(shape, 0, 0, this.activity.ps(1.0F));
            // The blink uses the same two-colour gradient as bookmark rows.
            this.activity.blinkBackground(layout, gradient, skyDrawable);
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    showHighlightPage(highlight);
                }
            }, 200L);
        }
    }

    /**
     * Turns VISIBLE into GONE and anything else into VISIBLE, after a beep of 50.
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

    /**
     * Clears isPagesHidden and calls showPages before gotoPageByHighlight moves the reflowable
     * view to the highlight's page.
     */
    private void showHighlightPage(Highlight highlight) {
        this.activity.isPagesHidden = false;
        this.activity.showPages();
        this.activity.m_objReFlowableControl.gotoPageByHighlight(highlight);
    }
}
