/*
 * Copies the environment variables named in the "sysEnviron" settings into an "environ" object.
 * Each unset variable is written as an empty string. The object is attached whenever the settings
 * block exists.
 */
package unnamed

import android.system.Os
import org.json.JSONArray
import org.json.JSONObject

internal fun collectSysEnviron(out: JSONObject) {
    val result = JSONObject()
    var shouldFlush = true

    val cfg = JsonSettings.getFields("sysEnviron")
    if (cfg == null) {
        shouldFlush = false
    } else {
        val keys = JsonSettings.getValue(cfg, "keys", JSONArray::class.java)
        if (!ArrayUtils.isEmpty(keys)) {
            // Stays null if reading the whole environment is denied. A null or empty map switches
            // every lookup to Os.getenv.
            var envMap: Map<String, String>? = null
            try {
                envMap = System.getenv()
            } catch (_: SecurityException) {
                // Ignore
            }

            for (i in 0 until keys.length()) {
                val key = keys.optString(i, null)
                // Null or blank names are skipped.
                if (ArrayUtils.isBlank(key)) continue

                try {
                    val value: String = if (envMap == null || envMap.isEmpty()) {
                        Os.getenv(key) ?: ""
                    } else {
                        envMap[key] ?: ""
                    }
                    result.put(key, value)
                } catch (_: Throwable) {
                    // Ignore
                }
            }
        }
    }

    if (shouldFlush) {
        out.put("environ", result)
    }
}
