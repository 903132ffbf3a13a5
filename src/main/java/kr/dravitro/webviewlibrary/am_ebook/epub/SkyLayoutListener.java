package kr.dravitro.webviewlibrary.am_ebook.epub;

import android.view.MotionEvent;

/**
 * Gestures on one row of the e-book screen's bookmark and highlight lists.
 */
interface SkyLayoutListener {
    void onLongPress(SkyLayout layout, MotionEvent event);

    void onShortPress(SkyLayout layout, MotionEvent event);

    void onSingleTapUp(SkyLayout layout, MotionEvent event);

    void onSwipeToLeft(SkyLayout layout);

    void onSwipeToRight(SkyLayout layout);
}
