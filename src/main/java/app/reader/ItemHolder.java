/*
 * Holds one raw ArrayList of items, created empty per instance.
 */
package app.reader;

import java.util.ArrayList;

class ItemHolder {
    ArrayList items = new ArrayList();

    public ItemHolder() {
    }
}
