/*
 * Defines the app-active event: reading isEnabled records the event through EventCache, collect
 * fills it by running collectAll on the IO dispatcher, and getData returns a copy of the built
 * data with the listed device-level fields taken out.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AppActiveEvent : ForterEvent(EventType.APP_ACTIVE), Event {
    /**
     * Enablement comes from EventCache.storeEvent(this), and that call runs on every read of this
     * property.
     */
    override val isEnabled: Boolean
        get() = EventCache.storeEvent(this)

    override fun getData(): JSONObject {
        // Parsing the string form gives a new JSONObject, so the removals below change only this
        // copy and not the object buildData returned.
        val json = JSONObject(buildData().toString())

        return json.apply {
            remove("networkType")
            remove("deviceUptime")
            remove("deviceSleepTime")
            remove("deviceFirstBoot")
            remove("userFormatLocalTime")
            remove("normalizedLocalTime")
            remove("displayResolution")
            remove("availableStorageCapacity")
            remove("availableExtStorageCapacity")
            remove("availableSystemCapacity")
            remove("isFirstRun")
            remove("bat")
        }
    }

    override suspend fun collect(context: Context) {

        // collectAll runs on the IO dispatcher, so it does not run on the caller's dispatcher.
        withContext(Dispatchers.IO) {
            collectAll(context, this@AppActiveEvent)
        }
    }
}
