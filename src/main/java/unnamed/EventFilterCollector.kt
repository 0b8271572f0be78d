/*
 * Forwards an entry to the downstream collector only when it is not consumed and its event is not
 * disabled; every other entry is dropped silently.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class EventFilterCollector(@JvmField val downstream: FlowCollector<EventEntry>) : FlowCollector<EventEntry> {
    override suspend fun emit(value: EventEntry) {
        if (!value.consumed) {
            if (!value.event.disabled) {
                downstream.emit(value)
            }
        }
    }
}
