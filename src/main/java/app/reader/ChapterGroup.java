/*
 * Tree node whose children are ReadyCheck items and whose own isReady always returns true.
 * getLeafItems flattens the tree depth-first: an item reporting not ready is a ParElement leaf,
 * and an item reporting ready is a nested group to descend into.
 */
package app.reader;

import java.util.ArrayList;

class ChapterGroup extends ReadyCheck {

    ArrayList items = new ArrayList();
    String title = new String();
    String path = new String();
    String label = new String();

    @Override
    public boolean isReady() {
        return true;
    }

    public ReadyCheck getItem(int i) {
        return (ReadyCheck) this.items.get(i);
    }

    public void addItem(ReadyCheck readyCheck) {
        this.items.add(readyCheck);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public ArrayList getLeafItems() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            // Precondition: every ready child must be a ChapterGroup and every other child a
            // ParElement, or the casts throw ClassCastException.
            if (!getItem(i).isReady()) {
                arrayList.add((ParElement) getItem(i));
            } else {
                ArrayList leafItems = ((ChapterGroup) getItem(i)).getLeafItems();
                for (int i2 = 0; i2 < leafItems.size(); i2++) {
                    arrayList.add((ParElement) leafItems.get(i2));
                }
            }
        }
        return arrayList;
    }
}
