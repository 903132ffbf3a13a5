/*
 * Keeps page bitmaps keyed by index, answering lookups and recycling bitmaps that fall outside a
 * window around a center index, or all of them when the pool is dropped.
 */
package app.reader;

import java.util.Iterator;
import java.util.Vector;

class BitmapPool {

    Vector bitmaps = new Vector();

    /**
     * Linear scan that returns the first holder with this index whose bitmap is still live, or
     * null; a recycled holder never counts as a hit.
     */
    public BitmapHolder findCached(int index) {
        Iterator iterator = this.bitmaps.iterator();
        while (iterator.hasNext()) {
            BitmapHolder holder = (BitmapHolder) iterator.next();
            if (holder.index == index && !holder.bitmap.isRecycled()) {
                return holder;
            }
        }
        return null;
    }

    public void recycleAll() {
        Iterator iterator = this.bitmaps.iterator();
        while (iterator.hasNext()) {
            BitmapHolder holder = (BitmapHolder) iterator.next();
            holder.bitmap.recycle();
            holder.bitmap = null;
            iterator.remove();
        }
        this.bitmaps.clear();
    }

    // Recycles every bitmap whose index lies outside center +/- range.
    public void trim(int center, int range) {
        int low = center - range;
        int high = center + range;
        Iterator iterator = this.bitmaps.iterator();
        while (iterator.hasNext()) {
            BitmapHolder holder = (BitmapHolder) iterator.next();
            // Holders already marked -1000 or already recycled are skipped. Example: center 5 and
            // range 2 keep indexes 3 through 7 and recycle index 8.
            if (holder.index != -1000 && !holder.bitmap.isRecycled()) {
                int index = holder.index;
                if (index < low || index > high) {
                    holder.index = -1000;
                    holder.bitmap.recycle();
                    holder.bitmap = null;
                    iterator.remove();
                }
            }
        }
    }

    public void add(BitmapHolder holder) {
        this.bitmaps.add(holder);
    }

    /**
     * Recycles every pooled bitmap when the pool is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        recycleAll();
    }
}
