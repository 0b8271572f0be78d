package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Owner of a coroutine context.
 */
interface ScopeOwner {
  /**
   * The scope helpers read the Job from this context, which may have none.
   */
  val context: CoroutineContext
}
