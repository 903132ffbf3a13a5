/*
 * Draws a horizontal row of dots, 30 px apart starting at x = 10, across the drawable's bounds.
 * Dots whose position lies within value percent of the width use color. The rest use inactiveColor
 * with radius 4. Active dots grow to radius 6 only when the two colours differ. Level changes
 * trigger a redraw, and alpha and colour filters are accepted but ignored.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class DottedDrawable extends Drawable {
    int color;
    int inactiveColor;
    private final Paint mPaint = new Paint();
    int value;

    /**
     * With one colour for both states and value 100, every dot is active but is drawn with radius
     * 4, because the colours are equal.
     */
    public DottedDrawable(int color) {
        this.mPaint.setStrokeWidth(3.0F);
        this.color = color;
        this.inactiveColor = color;
        this.value = 100;
    }

    public DottedDrawable(int color, int inactiveColor, int value) {
        this.mPaint.setStrokeWidth(3.0F);
        this.color = color;
        this.inactiveColor = inactiveColor;
        this.value = value;
    }

    public void draw(Canvas canvas) {
        int level = this.getLevel();
        Rect bounds = this.getBounds();
        int width = bounds.width();
        // The vertical centre subtracts the stroke width of 3 before halving. For example, a
        // height of 20 gives a centre of 8.5.
        float centerY = ((float)bounds.height() - this.mPaint.getStrokeWidth()) / 2.0F;
        this.mPaint.setStyle(Paint.Style.FILL);

        for(int x = 10; x < bounds.width(); x += 30) {
            // The dot's share of the width past the first dot, as a percentage. For example, with
            // width 310 the dot at x = 160 scores 150 / 300 × 100 = 50, so it is active when value
            // is 50 or more.
            if ((float)(x - 10) / (float)(bounds.width() - 10) * (float)100 <= (float)this.value) {
                this.mPaint.setColor(this.color);
                // The larger radius marks active dots only when the two colours differ. A
                // single-colour drawable shows uniform small dots.
                if (this.color != this.inactiveColor) {
                    float cx = (float)x;
                    float radius = (float)6;
                    canvas.drawCircle(cx, centerY, radius, this.mPaint);
                } else {
                    float cx = (float)x;
                    float radius = (float)4;
                    canvas.drawCircle(cx, centerY, radius, this.mPaint);
                }
            } else {
                this.mPaint.setColor(this.inactiveColor);
                float cx = (float)x;
                float radius = (float)4;
                canvas.drawCircle(cx, centerY, radius, this.mPaint);
            }
        }

    }

    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    /**
     * Any level change invalidates the drawable and reports that its appearance changed.
     */
    protected boolean onLevelChange(int level) {
        this.invalidateSelf();
        return true;
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter filter) {
    }
}
