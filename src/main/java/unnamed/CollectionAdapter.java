package unnamed;

import java.util.Map;

/**
 * Lets a set serve as a key/value collection. Offsets and value arguments are ignored, both
 * lookups use indexOf, and the map operations throw.
 */
public final class CollectionAdapter extends fi<Object, Object> {
    public final K1 backing;

    public CollectionAdapter(K1 set) {
        this.backing = set;
    }

    @Override
    public final void a() {
        this.backing.clear();
    }

    @Override
    public final Object b(int index, int offset) {
        return this.backing.m[index];
    }

    @Override
    public final Map<Object, Object> c() {
        throw new UnsupportedOperationException("not a map");
    }

    @Override
    public final int d() {
        return this.backing.n;
    }

    @Override
    public final int e(Object obj) {
        return this.backing.indexOf(obj);
    }

    @Override
    public final int f(Object obj) {
        return this.backing.indexOf(obj);
    }

    @Override
    public final void g(Object obj, Object value) {
        this.backing.add(obj);
    }

    @Override
    public final void h(int index) {
        this.backing.j(index);
    }

    @Override
    public final Object i(int index, Object obj) {
        throw new UnsupportedOperationException("not a map");
    }
}
