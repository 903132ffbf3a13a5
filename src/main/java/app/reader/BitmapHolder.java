/*
 * Pairs an index with a bitmap and recycles that bitmap when the holder is finalized, so any other
 * reference to the same Bitmap then points at a recycled one; errors while recycling are ignored.
 */
package app.reader;

import android.graphics.Bitmap;

class BitmapHolder {
    int index;
    Bitmap bitmap;

    BitmapHolder(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        try {
            if (bitmap == null)
                return;

            bitmap.recycle();
            bitmap = null;
        } catch (Exception exc) {
        }
    }
}
