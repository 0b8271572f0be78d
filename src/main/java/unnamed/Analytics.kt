package unnamed

import android.content.Context
import android.location.Location
import org.json.JSONObject

/**
 * The app's face of the SDK: each call tracks an app event on the SDK's event bus and submits it,
 * so it reaches the analytics service.
 */
object Analytics {

    val instance get() = this

    val events get() = this

    fun track(screen: AnalyticsScreen, name: String) =
        send("screen_view", JSONObject().put("screen", screen.name).put("name", name))

    fun submit(record: EventRecord) = send("action", JSONObject().put("action", record.event.name))

    fun setLocationActive(active: Boolean) = send("location_active", JSONObject().put("active", active))

    fun updateLocation(location: Location) = send(
        "location",
        JSONObject().put("latitude", location.latitude).put("longitude", location.longitude)
            .put("accuracy", location.accuracy.toDouble())
    )

    private fun send(name: String, data: JSONObject) {
        EventBus.instance.track(AppEvent(name, data))
        EventBus.instance.submit()
    }

    /** An app event; collecting it puts the given data into its payload. */
    private class AppEvent(override val eventName: String, private val data: JSONObject) :
        ForterEvent(EventType.TRACK) {

        override suspend fun collect(context: Context) {
            for (key in data.keys()) payload.put(key, data.get(key))
        }
    }
}
