package unnamed;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

/** A set kept in an array: m holds the n elements in the order they were added. */
public final class K1 extends AbstractSet<Object> {
    public Object[] m = new Object[4];
    public int n;

    public int indexOf(Object obj) {
        for (int i = 0; i < this.n; i++) {
            if (Objects.equals(this.m[i], obj)) {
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
        if (this.n == this.m.length) {
            this.m = Arrays.copyOf(this.m, this.n * 2);
        }
        this.m[this.n++] = obj;
        return true;
    }

    @Override
    public void clear() {
        Arrays.fill(this.m, 0, this.n, null);
        this.n = 0;
    }

    /** Removes and returns the element at index. */
    public Object j(int index) {
        Object old = this.m[index];
        System.arraycopy(this.m, index + 1, this.m, index, this.n - index - 1);
        this.m[--this.n] = null;
        return old;
    }

    @Override
    public Iterator<Object> iterator() {
        return new CollectionAdapter(this).keyIterator();
    }

    @Override
    public int size() {
        return this.n;
    }
}
