package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * The collector of a flow that has failed with [cause]: every emit rethrows it.
 */
class ThrowingCollector(@JvmField val cause: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw cause
    }

    /**
     * Runs [action] on this collector; a new failure of the action keeps [failure] as suppressed.
     */
    suspend fun <T> invokeSafely(action: suspend FlowCollector<T>.(Throwable?) -> Unit, failure: Throwable?) {
        try {
            action(this, failure)
        } catch (e: Throwable) {
            if (failure != null && failure !== e) e.addSuppressed(failure)
            throw e
        }
    }
}
