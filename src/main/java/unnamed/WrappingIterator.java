/*
 * Iterator adapter that wraps each String from the source iterator in a StringValue. A non-String
 * element throws ClassCastException, and remove keeps Iterator's default of throwing
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;

public final class WrappingIterator implements Iterator {
    public final Iterator iterator;

    public WrappingIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return new StringValue((String) this.iterator.next());
    }
}
