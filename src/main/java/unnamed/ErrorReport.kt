package unnamed

import android.content.Context

/** An error of the SDK, sent to the analytics service. */
class ErrorReport(@JvmField val message: String, @JvmField val details: String) : ForterEvent(EventType.ERROR_REPORT) {
    override suspend fun collect(context: Context) {
        payload.put("message", message).put("details", details)
    }
}
