/*
 * Stores Highlight objects in an untyped ArrayList in insertion order. get casts each element
 * back, and an index outside 0 to size()-1 throws IndexOutOfBoundsException from the list.
 */
package app.reader;

import java.util.ArrayList;

public class HighlightList {
    ArrayList items = new ArrayList();

    public int size() {
        return this.items.size();
    }

    public Highlight get(int i) {
        return (Highlight) this.items.get(i);
    }

    public void add(Highlight item) {
        this.items.add(item);
    }
}
