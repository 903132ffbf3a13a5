package app.reader;

import android.content.Context;
import android.view.View;

/**
 * The topmost layer over the page bitmaps. The reader only creates it and lays it over the page.
 */
public class PageCounterView extends View {
    public PageCounterView(Context context) {
        super(context);
    }
}
