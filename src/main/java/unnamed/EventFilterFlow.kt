/*
 * Flow view of a shared event flow: each collect subscribes to upstream and passes entries through
 * EventFilterCollector, which drops consumed or disabled ones.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class EventFilterFlow(upstream: MutableSharedFlow<EventEntry>) : Flow<EventEntry> {
    @JvmField
    val upstream: SharedFlow<EventEntry> = upstream

    override suspend fun collect(collector: FlowCollector<EventEntry>) {
        upstream.collect(EventFilterCollector(collector))
    }
}
