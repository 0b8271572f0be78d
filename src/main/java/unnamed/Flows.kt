package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

object Flows {
    /** The flow, ending quietly after reporting a failure of its upstream. */
    @JvmStatic
    fun <T> catchAndReport(flow: Flow<T>): Flow<T> = flow.catch { ExceptionHandler.handle(it, true) }
}
