package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine context element carrying a mutable Boolean flag.
 */
class ContextFlag : AbstractCoroutineContextElement(KEY) {
  @JvmField
  var completed = false

  /**
   * The companion is the key, so a context holds at most one ContextFlag.
   */
  companion object KEY : CoroutineContext.Key<ContextFlag>
}
