/*
 * Lazily applies transform to each source element as it is iterated; every iterator() call starts
 * a fresh source iterator.
 */
package unnamed

class MappedIterable<T, R>(
    private val source: Sequence<T>,
    private val transform: (T) -> R
) : Sequence<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val sourceIterator = source.iterator()
        override fun hasNext() = sourceIterator.hasNext()
        override fun next() = transform(sourceIterator.next())
    }
}
