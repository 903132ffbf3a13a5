/*
 * Keeps two bitmap slots, a front one and a page one, with a fill color for each, and hands out
 * copies padded to power-of-two sizes along with the texture coordinates of the drawn part.
 * setBitmap replaces a slot and recycles the bitmap it drops, unless the other slot still holds
 * that bitmap. reset fills both slots with 1×1 bitmaps of the stored colors, so init has to set
 * the colors before calling it.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

// whichBitmap: 1 = front, 2 = back, 3 = both
public class BitmapCache {
    /**
     * Page slot, chosen by any whichBitmap other than 1 in getBitmap and by 2 in setBitmap; after
     * setBitmap with 3 it is the same object as frontBitmap.
     */
    private Bitmap pageBitmap;
    private Bitmap frontBitmap;

    private int frontColor;
    private int backColor;
    /**
     * Every setBitmap call sets this, whatever whichBitmap is, and reset clears it.
     */
    private boolean ready;

    public BitmapCache() {
        init();
    }

    private Bitmap createPowerOfTwoCopy(Bitmap image, RectF coord) {
        Bitmap ret = null;
        if (image != null) {
            int w = 0;
            int h = 0;
            int rw = 0;
            int rh = 0;
            try {
                // A recycled source gives null instead of an exception from drawing it.
                if (image.isRecycled()) return null;
                w = image.getWidth();
                h = image.getHeight();
                rw = nextPowerOfTwo(w);
                rh = nextPowerOfTwo(h);
                // Example: a 300×200 image is drawn at the top-left of a 512×256 bitmap of the
                // same config, and coord becomes (0, 0, 0.586, 0.781), from 300/512 and 200/256.
                ret = Bitmap.createBitmap(rw, rh, image.getConfig());
                Canvas canvas = new Canvas(ret);
                canvas.drawBitmap(image, 0, 0, null);

                float fw = (float) w / (float) rw;
                float fh = (float) h / (float) rh;

                coord.set(0, 0, fw, fh);
            } catch (Exception ex) {
                ex.printStackTrace();
                // After a failure the caller still gets a blank bitmap of the padded size, and
                // coord may keep its old value.
                ret = Bitmap.createBitmap(rw, rh, image.getConfig());
            }
        }
        return ret;
    }

    // Rounds up to the next power of two.
    private int nextPowerOfTwo(int original) {
        int ret = 0;

        int n = original;
        // Subtracting one first keeps exact powers unchanged, and the shifts copy the top set bit
        // into every lower bit. For example, 300 becomes 299, then 511, then 512, while 256
        // becomes 255 and returns as 256. An input of 0 gives 0.
        n--;
        n |= n >> 1;
        n |= n >> 2;
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        n |= n >> 32;
        n++;

        ret = n;

        return ret;
    }

    public int getColor(int whichBitmap) {
        // Only 1 selects the front color; 2, 3 or any other value returns the back color.
        if (whichBitmap == 1) {
            return frontColor;
        } else {
            return backColor;
        }
    }

    public Bitmap getBitmap(RectF coord, int whichBitmap) {
        Bitmap ret = null;
        try {
            if (whichBitmap == 1) {
                ret = createPowerOfTwoCopy(frontBitmap, coord);
            } else {
                ret = createPowerOfTwoCopy(pageBitmap, coord);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    public void setColor(int color, int whichBitmap) {
        if (whichBitmap == 1) {
            frontColor = color;
        } else if (whichBitmap == 2) {
            backColor = color;
        } else {
            // Any value other than 1 or 2, such as 3, sets both colors.
            backColor = color;
            frontColor = color;
        }
    }

    public void setBitmap(Bitmap image, int whichBitmap) {
        // A missing or recycled image is replaced by a 1×1 bitmap of the slot's color: the back
        // color for 2, the front color otherwise.
        if (image == null || image.isRecycled()) {
            image = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            if (whichBitmap == 2) {
                image.eraseColor(backColor);
            } else {
                image.eraseColor(frontColor);
            }
        }

        if (whichBitmap == 1) {
            // The old front bitmap is recycled only when the page slot does not share it, so a
            // bitmap placed with 3 stays usable in the other slot.
            if (frontBitmap != null && !frontBitmap.isRecycled() && frontBitmap != pageBitmap) frontBitmap.recycle();
            frontBitmap = image;
        } else if (whichBitmap == 2) {
            if (pageBitmap != null && !pageBitmap.isRecycled() && pageBitmap != frontBitmap) pageBitmap.recycle();
            pageBitmap = image;
        } else if (whichBitmap == 3) {
            // With 3 both old bitmaps are recycled; if they were one object, the second check
            // finds it already recycled and skips it. Values outside 1–3 store nothing but still
            // set ready.
            if (frontBitmap != null && !frontBitmap.isRecycled()) frontBitmap.recycle();
            if (pageBitmap != null && !pageBitmap.isRecycled()) pageBitmap.recycle();
            pageBitmap = image;
            frontBitmap = image;
        }

        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean hasChanged() {
        // Returns false when the two slots hold equal bitmaps, as after setBitmap with 3.
        if (frontBitmap.equals(pageBitmap)) return false;
        return true;
    }

    public void reset() {
        if (frontBitmap != null && !frontBitmap.isRecycled()) frontBitmap.recycle();
        // Each slot gets a fresh 1×1 bitmap filled with its color, so neither slot is null once
        // the constructor has run.
        frontBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        frontBitmap.eraseColor(frontColor);

        if (pageBitmap != null && !pageBitmap.isRecycled()) pageBitmap.recycle();
        pageBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        pageBitmap.eraseColor(backColor);

        ready = false;
    }

    public void init() {
        // Both colors start at -1, the value the 1×1 placeholders are filled with until setColor
        // changes it.
        backColor = -1;
        frontColor = -1;

        reset();
    }
}
