package unnamed

import org.json.JSONObject

/** The SDK configuration (the JSON of unnamed/sdk_config.json) as the SDK reads it. */
class AppConfig(json: JSONObject) {
    @JvmField
    val settings = Settings(json.getJSONObject("settings"))

    @JvmField
    val featureFlags = FeatureFlags(json.optJSONObject("featureFlags") ?: JSONObject())

    /** The configuration's session version (decimal); events that are an [Event] need 900 or more. */
    @JvmField
    val sessionId: String? = json.optString("sessionId").ifEmpty { null }

    /** Every top-level entry as a field whose value is the entry's JSON text: the sections of [JsonSettings]. */
    @JvmField
    val fields: Array<EventField> = json.keys().asSequence().map { EventField(it, json.get(it).toString()) }.toList().toTypedArray()

    private val maxEventSize = json.getInt("maxEventSize")

    /** The largest event, in UTF-8 bytes of its JSON, that may be sent. */
    fun maxEventSize(): Int = maxEventSize

    /** The numeric settings named by [ConfigKey]; a missing one throws. */
    class Settings(private val json: JSONObject) {
        fun getLong(key: String): Long = json.getLong(key)

        fun getInt(key: String): Int = json.getInt(key)
    }
}
