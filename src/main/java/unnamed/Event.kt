package unnamed

import org.json.JSONObject

/** An event that can write itself as JSON: its type and the data built from its payload. */
interface JsonEvent {
    fun type(): EventType

    fun buildData(): JSONObject
}

/**
 * An event the bus filters, caches and retries. Its [getData] is the form that is cached, keyed
 * by [EventCache.cacheKey].
 */
interface Event : JsonEvent {
    val isEnabled: Boolean
        get() = true

    fun isSkipped(): Boolean = false

    fun filterEvents(): Boolean = true

    fun isCacheable(): Boolean = true

    fun cacheEvent(): Boolean = EventCache.storeEvent(this)

    fun getData(): JSONObject
}
