/*
 * Keeps a set of objects in a growable array, testing membership linearly with Objects.equals, so
 * one null element is allowed. add rejects anything indexOf already finds, and removeAt shifts the
 * tail left to keep the elements contiguous. Iteration goes through a CollectionAdapter over this
 * set.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

/** A set kept in an array: array holds the size elements in the order they were added. */
public final class ArraySet extends AbstractSet<Object> {
    public Object[] array = new Object[4];
    public int size;

    public int indexOf(Object obj) {
        for (int i = 0; i < this.size; i++) {
            if (Objects.equals(this.array[i], obj)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean add(Object obj) {
        if (indexOf(obj) >= 0) {
            return false;
        }
        if (this.size == this.array.length) {
            // Size equals length here and length starts at 4, so capacity grows 4, 8, 16 and never
            // doubles zero.
            this.array = Arrays.copyOf(this.array, this.size * 2);
        }
        this.array[this.size++] = obj;
        return true;
    }

    @Override
    public void clear() {
        // Only used slots are nulled so their objects can be collected; the grown array keeps its
        // length.
        Arrays.fill(this.array, 0, this.size, null);
        this.size = 0;
    }

    /** Removes and returns the element at index. */
    public Object removeAt(int index) {
        Object old = this.array[index];
        System.arraycopy(this.array, index + 1, this.array, index, this.size - index - 1);
        // Clears the duplicated last slot after the shift, e.g. removing index 1 of [a,b,c] leaves
        // [a,c,null] with size 2.
        this.array[--this.size] = null;
        return old;
    }

    @Override
    public Iterator<Object> iterator() {
        return new CollectionAdapter(this).keyIterator();
    }

    @Override
    public int size() {
        return this.size;
    }
}
