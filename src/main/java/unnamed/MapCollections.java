package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Collection views over an array-backed container that implements colClear, colGetEntry (entry at
 * index and offset, 0 the key), colGetMap, colGetSize, colIndexOfKey, colIndexOfValue, colPut,
 * colRemoveAt and colSetValue (set value at index).
 */
public abstract class MapCollections<K, V> {
    public abstract void colClear();

    public abstract Object colGetEntry(int index, int offset);

    public abstract Map<K, V> colGetMap();

    public abstract int colGetSize();

    public abstract int colIndexOfKey(Object key);

    public abstract int colIndexOfValue(Object value);

    public abstract void colPut(K key, V value);

    public abstract void colRemoveAt(int index);

    public abstract V colSetValue(int index, V value);

    /** Iterates over the keys in index order; remove takes out the last one returned. */
    public final Iterator<K> keyIterator() {
        return new Iterator<K>() {
            int index;
            boolean canRemove;

            @Override
            public boolean hasNext() {
                return index < colGetSize();
            }

            @Override
            @SuppressWarnings("unchecked")
            public K next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                canRemove = true;
                return (K) colGetEntry(index++, 0);
            }

            @Override
            public void remove() {
                if (!canRemove) {
                    throw new IllegalStateException();
                }
                colRemoveAt(--index);
                canRemove = false;
            }
        };
    }
}
