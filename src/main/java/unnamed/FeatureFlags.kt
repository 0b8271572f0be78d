package unnamed

import org.json.JSONObject

/** The configured feature flags: every key a collector tests, each on (true) or off. */
class FeatureFlags(flags: JSONObject) {
    @JvmField
    val keys: Set<String> = flags.keys().asSequence().toSet()

    @JvmField
    val enabledKeys: Set<String> = keys.filter { flags.optBoolean(it) }.toSet()

    fun isEnabled(key: String): Boolean = key in enabledKeys
}
