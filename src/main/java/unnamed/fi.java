package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Collection views over an array-backed container that implements a (clear), b (entry at index and
 * offset, 0 the key), c (as a map), d (size), e and f (index of key and of value), g (put), h
 * (remove at index) and i (set value at index).
 */
public abstract class fi<K, V> {
    public abstract void a();

    public abstract Object b(int index, int offset);

    public abstract Map<K, V> c();

    public abstract int d();

    public abstract int e(Object key);

    public abstract int f(Object value);

    public abstract void g(K key, V value);

    public abstract void h(int index);

    public abstract V i(int index, V value);

    /** Iterates over the keys in index order; remove takes out the last one returned. */
    public final Iterator<K> keyIterator() {
        return new Iterator<K>() {
            int index;
            boolean canRemove;

            @Override
            public boolean hasNext() {
                return index < d();
            }

            @Override
            @SuppressWarnings("unchecked")
            public K next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                canRemove = true;
                return (K) b(index++, 0);
            }

            @Override
            public void remove() {
                if (!canRemove) {
                    throw new IllegalStateException();
                }
                h(--index);
                canRemove = false;
            }
        };
    }
}
