package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

object Ep {
    /** Runs the block for at most [timeMillis]; null when the time ran out first. */
    @JvmStatic
    suspend fun <T> b(timeMillis: Long, block: suspend CoroutineScope.() -> T): T? =
        withTimeoutOrNull(timeMillis, block)
}
