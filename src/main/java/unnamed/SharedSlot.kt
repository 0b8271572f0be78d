package unnamed

import kotlin.coroutines.Continuation

/**
 * A slot of a [SharedSlotPool]; both calls run under the pool's lock.
 */
abstract class SharedSlot<F> {
    /**
     * Takes the slot for a new subscriber; false when it is already taken.
     */
    abstract fun allocateLocked(owner: F): Boolean

    /**
     * Frees the slot and returns the continuations to resume once the lock is released.
     */
    abstract fun freeLocked(owner: F): Array<Continuation<Unit>?>
}
