/*
 * Supplies a PageProvider's page count and page contents from BookView state. drawPage fills slots
 * 1 and 2 of the given BitmapCache: with cached curl bitmaps when curl drawing applies, and
 * otherwise with the plain background color.
 */
package app.reader;

import android.graphics.Bitmap;

class PageSlotProvider implements PageProvider {
    final BookView view;

    PageSlotProvider(BookView view) {
        this.view = view;
    }

    @Override
    public int getPageCount() {
        // Before layout is initialized two slots are reported. After that it is pageCount plus 3
        // when double-paged or plus 2 otherwise, so 10 pages give 13 or 12.
        if (!this.view.layoutInitialized) {
            return 2;
        }
        if (this.view.isDoublePaged()) {
            return this.view.pageCount + 3;
        }
        return this.view.pageCount + 2;
    }

    @Override
    public void drawPage(BitmapCache src, int width, int height, int position) {
        int pageColor = this.view.backgroundColor;
        // A second color made by OR-ing the background with two fixed constants; it is used only
        // in the single-page fallback below.
        int color = 805306368 | pageColor | 10526880;
        this.view.adjustAlpha(pageColor, 1.0f);
        // Bitmaps are drawn only for the Curl animation, only while the reader state is NORMAL
        // with no configuration change pending, and only after layout.
        if (this.view.animationType == TurnAnimation.Curl && this.view.documentReader == LoadState2.NORMAL && !this.view.configChanged && this.view.layoutInitialized) {
            Bitmap pageBitmap = this.view.getCurlPageBitmap(position);
            Bitmap nextBitmap = this.view.getCurlPageBitmap(position + 1);
            if (pageBitmap != null && !pageBitmap.isRecycled()) {
                src.setBitmap(pageBitmap, 1);
            }
            // Slot 2 falls back in order: the next page's bitmap, then plain background when
            // double-paged, then the current bitmap with the second color, then plain background.
            if (nextBitmap != null && !nextBitmap.isRecycled()) {
                src.setBitmap(nextBitmap, 2);
                return;
            }
            if (this.view.isDoublePaged()) {
                src.setColor(pageColor, 2);
                return;
            }
            if (pageBitmap != null) {
                src.setBitmap(pageBitmap, 2);
                src.setColor(color, 2);
                return;
            } else {
                src.setColor(pageColor, 2);
                return;
            }
        }
        src.setColor(pageColor, 1);
        src.setColor(pageColor, 2);
    }
}
