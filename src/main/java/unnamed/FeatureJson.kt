package unnamed

import org.json.JSONObject

/** The "sysFeatures" entries: {"name", "ver"?, "key"?, "enabled"?}. */
object FeatureJson {
    /** An entry is checked unless it sets "enabled" to false. */
    @JvmStatic
    fun isEnabledFeature(feature: JSONObject): Boolean = feature.optBoolean("enabled", true)

    /**
     * Puts the result under the entry's "key" (else its name): as a boolean for type "bool", else
     * as text; a null result gives [def], or "FAILURE" when that is null too.
     */
    @JvmStatic
    fun putFeature(name: String, value: Any?, type: String, def: Any?, feature: JSONObject, out: JSONObject?) {
        val v = value ?: def
        out?.put(feature.optString("key", name), when {
            v == null -> "FAILURE"
            type == "bool" -> v as? Boolean ?: v.toString().toBoolean()
            else -> v.toString()
        })
    }
}
