@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation that completes with the result it is resumed with, rethrowing a failure.
 */
internal class PassThroughContinuation(completion: Continuation<Any?>, context: CoroutineContext) :
    ContinuationImpl(completion, context) {
    /**
     * Rethrowing a failure lets the base resume path hand it to the completion as a failure.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
}
