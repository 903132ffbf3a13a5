/*
 * A fixed-capacity list backed by an array sized once in the constructor. Adding past capacity
 * throws IndexOutOfBoundsException instead of growing. Insert and remove shift the later elements
 * by one slot, so their cost grows with the number of elements after index.
 */
package app.reader;

class ObjectArrayList {

    final GlDrawable owner;
    private Object[] elements;
    private int count;
    private int capacity;

    public ObjectArrayList(GlDrawable owner, int capacity) {
        this.owner = owner;
        this.capacity = capacity;
        this.elements = new Object[capacity];
    }

    public Object get(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException();
        }
        return elements[index];
    }

    public void clear() {
        // Only the count is reset; old references stay in the array until they are overwritten.
        count = 0;
    }

    public void insert(int index, Object object) {
        // index may equal count, which appends: with count 3, the valid indexes are 0 to 3.
        if (index < 0 || index > count || count >= capacity) {
            throw new IndexOutOfBoundsException();
        }
        for (int i = count; i > index; i--) {
            elements[i] = elements[i - 1];
        }
        elements[index] = object;
        count++;
    }

    public void addAll(ObjectArrayList newElements) {
        // Checked once up front, so a batch that is too large adds nothing at all rather than part
        // of it.
        if (count + newElements.size() > capacity) {
            throw new IndexOutOfBoundsException();
        }

        for (int i = 0; i < newElements.size(); i++) {
            elements[count++] = newElements.get(i);
        }
    }


    public void add(Object obj) {
        if (count >= capacity) {
            throw new IndexOutOfBoundsException();
        }
        elements[count++] = obj;
    }

    public int size() {
        return count;
    }

    public Object remove(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException();
        }
        Object item = elements[index];
        // Shifts the later elements left to close the gap at index.
        for (int i = index; i < count - 1; i++) {
            elements[i] = elements[i + 1];
        }
        count--;
        return item;
    }
}
