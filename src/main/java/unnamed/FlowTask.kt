package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** A cold flow of what the task sends; the task runs once per collection. */
class FlowTask<T>(task: suspend (ProducerScope<T>) -> Unit) : Flow<T> by callbackFlow({ task(this) })
