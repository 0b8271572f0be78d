package unnamed

/**
 * A coroutine scope that is also an [ElementSender] of [E].
 */
interface ScopedChannel<E> : ScopeOwner, ElementSender<E>
