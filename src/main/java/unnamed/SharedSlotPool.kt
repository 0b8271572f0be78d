package unnamed

import kotlin.coroutines.resume

/**
 * All slot bookkeeping is guarded by synchronized(this).
 */
internal abstract class SharedSlotPool<S : SharedSlot<*>> {
    var slots: Array<S?>? = null
    var subscriberCount = 0
    var nextSlotIndex = 0

    abstract fun createSlot(): S
    abstract fun createSlotArray(): Array<S?>

    fun acquireSlot(): S  {
        synchronized(this) {
            val slots = slots.let { arr ->
                when {
                    arr == null -> createSlotArray().also { slots = it }
                    // When the array is full, capacity doubles, e.g. 2 slots become 4, and the
                    // copied tail starts as nulls.
                    subscriberCount >= arr.size -> arr.copyOf(2 * arr.size).also { slots = it }
                    else -> arr
                }
            }

            // Scans round-robin from where the last acquire stopped; empty positions get a slot on
            // first visit.
            var index = nextSlotIndex
            while (true) {
                val slot = slots[index] ?: createSlot().also { slots[index] = it }
                index++
                if (index >= slots.size) index = 0
                if ((slot as SharedSlot<Any>).allocateLocked(this)) { // false when cannot be allocated
                    nextSlotIndex = index
                    subscriberCount++
                    return slot
                }
            }
        }
    }

    /**
     * Frees this slot and resumes the continuations that were waiting on it.
     * The continuations are resumed after the lock has been released.
     */
    fun releaseSlot(slot: S) {
        // Release slot & emit to resume after lock
        val resumes = synchronized(this) {
            // When the last subscriber leaves, nextSlotIndex is reset so the next scan starts at
            // index 0.
            subscriberCount--
            if (subscriberCount == 0) nextSlotIndex = 0
            (slot as SharedSlot<Any>).freeLocked(this)
        }

        // Then resume outside of the lock
        for (cont in resumes) {
            cont?.resume(Unit)
        }
    }
}
