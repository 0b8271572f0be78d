/*
 * Declares a job as a coroutine-context element: it covers cancellation and its cause, completion
 * queries, attaching children, looking up the parent, and registering completion handlers. The
 * companion object serves as its context key.
 */
package unnamed

import java.util.concurrent.CancellationException

interface Job : CoroutineContextElement {
    fun isCancelled(): Boolean

    fun cancel(cause: CancellationException?)

    fun attachChild(child: ChildJob): ChildHandle

    fun invokeOnCompletion(
        onCancelling: Boolean = false,
        invokeImmediately: Boolean = true,
        handler: (Throwable?) -> Unit
    ): DisposableHandle

    fun getCancellationException(): CancellationException

    fun isCompleted(): Boolean

    fun b(): Boolean

    fun invokeOnCompletion(handler: (Throwable?) -> Unit): DisposableHandle

    fun o(): Boolean

    fun getParent(): Job?

    companion object Key : CoroutineContextKey<Job> {
        val START = 0
    }
}
