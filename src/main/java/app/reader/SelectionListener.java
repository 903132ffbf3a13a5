/*
 * Public text-selection callbacks; three take a Highlight and two Rects, selectionCancelled takes
 * nothing.
 */
package app.reader;

import android.graphics.Rect;

public interface SelectionListener {
    void selectionCancelled();

    void selectionChanged(Highlight rangeInfo, Rect rect, Rect rect2);

    void selectionEnded(Highlight rangeInfo, Rect rect, Rect rect2);

    void selectionStarted(Highlight rangeInfo, Rect rect, Rect rect2);
}
