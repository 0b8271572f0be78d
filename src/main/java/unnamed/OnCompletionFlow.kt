/*
 * Wraps an upstream flow so action runs once collection ends: with the upstream failure as cause,
 * which is then rethrown, or with null after normal completion, through a SafeCollector.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnCompletionFlow<T>(
    private val upstream: Flow<T>,
    private val action: suspend FlowCollector<T>.(cause: Throwable?) -> Unit
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        try {
            upstream.collect(collector)
        } catch (e: Throwable) {
            // Run the action with the failure as its cause, then rethrow the failure
            ThrowingCollector(e).invokeSafely(action, e)
            throw e
        }
        val scope = SafeCollector(collector, coroutineContext)
        try {
            action(scope, null)
        } finally {
            // Runs even if action throws.
            scope.releaseIntercepted()
        }
    }
}
