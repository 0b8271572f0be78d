package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Creates a scope for [context], adding a new [Job] when the context has none.
 */
fun createScope(context: CoroutineContext): CoroutineScope {
  // An existing Job is kept so the scope shares its cancellation; otherwise a fresh Job makes the
  // scope cancellable.
  return CoroutineScope(if (context[Job] == null) context + Job() else context)
}

/**
 * Cancels the job of [owner].
 *
 * @throws IllegalStateException if no job is present.
 */
fun cancelScope(owner: ScopeOwner) {
  val job = owner.context[Job]
      ?: throw IllegalStateException("Scope cannot be cancelled because it does not have a job: $owner")

  // Cancelling an already finished job has no effect.
  job.cancel()
}

/**
 * Returns whether the job of [owner] is active, or true when it has no job.
 */
fun isScopeActive(owner: ScopeOwner): Boolean {
  return owner.context[Job]?.isActive ?: true
}
