/*
 * Wraps a collector so each emit first checks that the calling coroutine is active, shares the
 * collection's Job, and comes before release; otherwise it throws.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes values on to [collector] only from the collecting coroutine, and only until released.
 */
internal class SafeCollector<T>(
    private val collector: FlowCollector<T>,
    private val collectContext: CoroutineContext
) : FlowCollector<T> {
    private var released = false

    override suspend fun emit(value: T) {
        val context = currentCoroutineContext()
        context.ensureActive()
        // Comparing Jobs rejects emits from another coroutine; after releaseIntercepted every emit
        // fails with IllegalStateException.
        check(!released && context[Job] === collectContext[Job]) {
            "Flow invariant is violated: emission from another coroutine or after completion is prohibited"
        }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
