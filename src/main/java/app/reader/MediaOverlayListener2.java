/*
 * Callback contract for adding, removing and replacing media overlay items, highlighting a text
 * segment, looking up a page index and post-processing text.
 */
package app.reader;

import java.util.ArrayList;

interface MediaOverlayListener2 {

    void addMediaOverlay(ParElement mediaObj);
    void setOverlayList(ArrayList overlays);
    void removeMediaOverlay(ParElement mediaOverlay);
    void setOverlayHighlight(TextSegment textObj);
    void clearOverlays();
    int getPageIndexForMediaOverlay();
    String postProcessText(String txt);
}
