package unnamed

import android.content.Context

/** Where a tracked action comes from. */
enum class TrackSource { APP }

/** An action or view the SDK is told of, sent with its source and session. */
sealed class TrackEvent(type: EventType) : ForterEvent(type) {
    /** A screen seen, or another lifecycle action, named [name] with [value]. */
    class LifecycleEvent(
        @JvmField val name: String,
        @JvmField val value: String,
        @JvmField val source: TrackSource,
        @JvmField val sessionId: String,
        @JvmField val flags: Int
    ) : TrackEvent(EventType.TRACK) {
        override suspend fun collect(context: Context) {
            payload.put("name", name).put("value", value).put("source", source.name)
                .put("sessionId", sessionId).put("flags", flags)
        }
    }
}
