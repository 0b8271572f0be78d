package unnamed

import kotlin.coroutines.CoroutineContext

typealias CoroutineContextElement = CoroutineContext.Element

typealias CoroutineContextKey<E> = CoroutineContext.Key<E>

/**
 * A [Job] that can be attached to a parent with [Job.attachChild].
 */
interface ChildJob : Job

/**
 * Returned by [Job.attachChild]; disposing it detaches the child.
 */
interface ChildHandle : DisposableHandle
