/*
 * Pairs a PointF, allocated once, with a float distance, tied to a curl touch handler.
 */
package app.reader;

import android.graphics.PointF;

class PointHolder {
    PointF point;
    float distance;
    final CurlTouchHandler handler;

    PointHolder(CurlTouchHandler handler) {
        this.handler = handler;
        this.point = new PointF();
    }
}
