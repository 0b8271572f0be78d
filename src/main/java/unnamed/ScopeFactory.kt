package unnamed

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Scopes of the SDK's background work; a failing child does not cancel its siblings.
 */
object ScopeFactory {
    @JvmStatic
    val scope: CoroutineScope = create("SDK")

    @JvmStatic
    fun create(name: String): CoroutineScope =
        createScope(SupervisorJob() + Dispatchers.Default + CoroutineName(name))
}
