/*
 * Applies the ThreadContextElements of a coroutine context to the current thread and later undoes
 * them. The state returned by updateThreadContext must be passed to restoreThreadContext. That
 * state is NO_THREAD_ELEMENTS when there are no elements, the element's own value when there is
 * one, or a ThreadState with every element and its value when there are several.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
internal val NO_THREAD_ELEMENTS = Symbol(7, "NO_THREAD_ELEMENTS")

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    val state = oldState ?: context.fold<Any?>(0) { count, element ->
        if (element is ThreadContextElement<*>) {
            // Counting fold: the first element found replaces 0 with itself, and each later one
            // turns a non-Int into 2, then 3, and so on. So one element yields that element and
            // three yield 3.
            val inCount = count as? Int ?: 1
            if (inCount == 0) element else inCount + 1
        } else {
            count
        }
    }!!

    return if (state == 0) {
        NO_THREAD_ELEMENTS
    } else when (state) {
        is Int -> context.fold(ThreadState(context, state)) { result, element ->
            if (element is ThreadContextElement<*>) {
                val v = element.updateThreadContext(result.context)
                result.elements[result.count] = element as ThreadContextElement<Any?>
                result.values[result.count] = v
                ++result.count
                result
            } else {
                result
            }
        }

        else -> (state as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return // very fast path
    val state = oldState as? ThreadState
    if (state != null) { // slow path
        // restore in reverse order in which they were applied
        val elements = state.elements
        // Undone last-applied-first, so earlier elements see the state they set.
        for (i in elements.indices.reversed()) {
            elements[i]!!.restoreThreadContext(context, state.values[i])
        }
        return
    }
    // Single-element case: the first ThreadContextElement in the context is found again and given
    // its saved value.
    val element = context.fold<ThreadContextElement<*>?>(null) { result, element ->
        if (result != null) return@fold result
        element as? ThreadContextElement<*>
    }
    (element as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
}
