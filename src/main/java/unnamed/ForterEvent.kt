/*
 * Base class for SDK events: each instance keeps a JSON payload, its creation time, a disabled
 * flag and the job that gathers its data. Subclasses fill the payload in collect, which tryCollect
 * calls so that failures other than cancellation become DataCollectionFailure.
 * awaitCollectionComplete needs collectionJob to be assigned before it is called. validate builds
 * toJson, whose data part is a copy of the payload made by buildData, and rejects the event when
 * it is too old or too large.
 */
package unnamed

import android.content.Context
import java.io.IOException
import java.nio.charset.Charset
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import org.json.JSONException
import org.json.JSONObject

/** The event base under the name the bus and its flows use. */
typealias SdkEvent = ForterEvent

abstract class ForterEvent(@JvmField val eventType: EventType) : JsonEvent {

    @JvmField
    val config = EventFields(ConfigLoader(this))

    @JvmField
    val featureFlagsProvider = EventFields(FeatureFlagsLoader(this))

    @JvmField
    val fields = EventFields(FieldsLoader(this))

    @JvmField
    val payload: JSONObject = JSONObject()

    /**
     * Wall-clock time at construction; validate measures the event's age from it.
     */
    @JvmField
    val createdAtMillis: Long = System.currentTimeMillis()

    /**
     * Must be assigned before awaitCollectionComplete runs, which otherwise throws
     * DataCollectionFailure.
     */
    @JvmField
    var collectionJob: Job? = null

    @JvmField
    var disabled = false

    open val eventName: String
        get() = eventType.label

    open val eventLabel: String
        get() = eventType.label

    open fun isLegacy(): Boolean {
        return false
    }

    open fun isSendable(): Boolean {
        // When the event is legacy or a config value is present, a non-null session with a valid
        // sessionId is required; otherwise only the disabled flag decides.
        if (isLegacy() || config.get() != null) {
            val session = config.get()
            if (session == null || !JsonSettings.isValid(session.sessionId)) {
                return false
            }
        }
        return !disabled
    }

    /**
     * [Event] objects are only supported with a session of at least [MINIMUM_SESSION_VERSION].
     */
    open fun isVersionSupported(): Boolean =
        if (this !is Event) true else (config.get()?.sessionId?.let {
            // A missing config or sessionId gives null and so false; for example a version of 899
            // is rejected and 900 is accepted.
            it.toInt()
        }).let { version ->
            version != null && version >= MINIMUM_SESSION_VERSION
        }

    open fun getData(): JSONObject = buildData()

    override fun buildData(): JSONObject {
        // Returns a copy of the payload; if copying fails, the error is reported and an empty
        // object is returned instead.
        return runCatching { JsonCopier.copyJson(payload) }.getOrElse {
            eventName
            ExceptionHandler.report(it, true)
            JSONObject()
        }
    }

    final override fun type(): EventType {
        return eventType
    }

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        // A JSONException is swallowed, so the returned object may lack "data" or both keys.
        try {
            jsonObject.put("type", eventName)
            jsonObject.put("data", buildData())
        } catch (ignore: JSONException) {

        }
        return jsonObject
    }

    @Throws(EventException.DataCollectionFailure::class)
    suspend fun awaitCollectionComplete() {
        // join returns Unit, so the elvis branch runs only when collectionJob is null.
        collectionJob?.join() ?: throw EventException.DataCollectionFailure(
            this, "collectionJob is null, did you invoke 'collect'?", null
        )

        eventName
    }

    @Throws(EventException.EventExpired::class, EventException.InvalidSize::class)
    open suspend fun validateEvent() {
        validate(this)
    }

    @Throws(IOException::class, JSONException::class, EventException.DataCollectionFailure::class)
    abstract suspend fun collect(context: Context)

    suspend fun tryCollect(context: Context) {
        try {
            collect(context)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // every other failure of the collection is reported as a failure of the event
            // collection; a cancellation goes on as one.
            throw EventException.DataCollectionFailure(this, "data collection failure", t)
        }
    }

    override fun toString(): String {
        return eventName
    }

    companion object {

        private const val MINIMUM_SESSION_VERSION = 900

        /**
         * Checks that the event has not expired and that its JSON is not larger than the
         * configured maximum size.
         */
        @JvmStatic
        @Throws(EventException.EventExpired::class, EventException.InvalidSize::class)
        suspend fun validate(event: ForterEvent) {

            // Suspends until Defaults.DEFAULT_OPTIONS yields its first configuration.
            val config: SdkConfiguration = Defaults.DEFAULT_OPTIONS.first()

            // validate the event is not expired yet.
            val createdAtMillis = event.createdAtMillis
            val maxAgeSeconds: Long =
                config.processedSDKConfiguration.settings.getLong(ConfigKey.EVENT_MAX_AGE_SECONDS)
            // Example: with maxAgeSeconds 60, an event created at 1000 ms is expired once the
            // current time passes 61000 ms.
            if (createdAtMillis + (maxAgeSeconds * 1000) < System.currentTimeMillis()) {
                throw EventException.EventExpired(event)
            }

            var eventJson = event.toJson()

            // Size is counted in UTF-8 bytes of the whole type-and-data JSON, so a multi-byte
            // character adds more than one.
            val byteSize =
                eventJson.toString().toByteArray(Charset.forName("UTF-8")).size

            // validate the event size is not too big
            if (byteSize > config.processedSDKConfiguration.maxEventSize()) {
                throw EventException.InvalidSize(event)
            }
        }
    }
}
