/*
 * Bundles several ForterEvents into one batch event and prunes them in two passes before
 * serializing them. filterEvents drops skipped members, dispatching each as a retry, and drops
 * those EventCache.storeEvent rejects. validateEvent then keeps only members whose own validation
 * does not throw. collect waits for each member's collection to finish, and buildData puts each
 * member's toJson into an "events" array in the payload.
 */
package unnamed

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class BatchEvent(_events: ArrayList<ForterEvent>) : Event, ForterEvent(EventType.BATCH) {
    @JvmField
    var events: List<ForterEvent> = _events

    override fun isSkipped(): Boolean = false

    override fun filterEvents(): Boolean {
        events = events.filter {
            // Only members that implement Event are checked here; any other member is always kept.
            if (it is Event) {
                if (it.isSkipped()) {
                    // Skipped events are handed back to the scheduler for a later retry
                    EventScheduler.getInstance().dispatcher.dispatch(SchedulerMessage.Retry(it))
                    return@filter false
                }
                if (!EventCache.storeEvent(it)) return@filter false
            }
            return@filter true
        }
        // An empty batch is signalled by throwing rather than by returning false, so this method
        // only ever returns true.
        if (events.isEmpty()) {
            throw EventException.EmptyBatchEvent(this)
        }
        return true
    }

    override suspend fun validateEvent() {
        val validEvents = mutableListOf<ForterEvent>()
        events.forEach {
            try {
                it.validateEvent()
                validEvents.add(it)
            } catch (error: Throwable) {
                // Events that fail validation are dropped from the batch
            }
        }
        events = validEvents
    }

    override fun isVersionSupported(): Boolean = true

    override fun toString(): String = events.joinToString(",") { mEvent -> mEvent.toString() }

    override suspend fun collect(context: Context) {
        events.forEach {
            it.awaitCollectionComplete()
        }
    }

    override fun buildData(): JSONObject {
        val arr = JSONArray()
        events.forEach { event ->
            arr.put(event.toJson())
        }
        payload.put("events", arr)
        return payload
    }
}
