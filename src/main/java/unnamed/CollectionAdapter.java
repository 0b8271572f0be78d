/*
 * Lets an ArraySet be driven through the MapCollections key/value API by treating each element as
 * both its key and its value, and reads the set's array and size fields directly. The map-only
 * operations, getting the backing map and setting a value, throw UnsupportedOperationException.
 */
package unnamed;

import java.util.Map;

public final class CollectionAdapter extends MapCollections<Object, Object> {
    public final ArraySet backing;

    public CollectionAdapter(ArraySet set) {
        this.backing = set;
    }

    @Override
    public final void colClear() {
        this.backing.clear();
    }

    @Override
    public final Object colGetEntry(int index, int offset) {
        // The offset that would choose key or value is ignored, since both are the same element at
        // that index.
        return this.backing.array[index];
    }

    @Override
    public final Map<Object, Object> colGetMap() {
        throw new UnsupportedOperationException("not a map");
    }

    @Override
    public final int colGetSize() {
        return this.backing.size;
    }

    @Override
    public final int colIndexOfKey(Object obj) {
        return this.backing.indexOf(obj);
    }

    @Override
    public final int colIndexOfValue(Object obj) {
        // Values are the keys, so a value lookup is the same index search.
        return this.backing.indexOf(obj);
    }

    @Override
    public final void colPut(Object obj, Object value) {
        // Only the key is added; the value argument is dropped.
        this.backing.add(obj);
    }

    @Override
    public final void colRemoveAt(int index) {
        this.backing.removeAt(index);
    }

    @Override
    public final Object colSetValue(int index, Object obj) {
        throw new UnsupportedOperationException("not a map");
    }
}
