/*
 * Holds NavPoint entries in insertion order, behind size, add and a guarded get.
 */
package app.reader;

import java.util.ArrayList;

/**
 * Untyped list of table-of-contents entries with bounds-checked access.
 */
public class ItemList {
    ArrayList items = new ArrayList();

    public int size() {
        return this.items.size();
    }

    public NavPoint get(int i) {
        // With three items, indexes 0 to 2 return entries, while -1 or 3 return null instead of
        // throwing.
        if (i > this.items.size() - 1 || i < 0) {
            return null;
        }
        return (NavPoint) this.items.get(i);
    }

    public void add(NavPoint item) {
        this.items.add(item);
    }
}
