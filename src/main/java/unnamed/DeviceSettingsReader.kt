package unnamed

import android.content.ContentResolver
import android.provider.Settings
import org.json.JSONArray
import org.json.JSONObject

object DeviceSettingsReader {
    /**
     * Reads each entry of [settings], {"name", "table"?} with table "global" (the default), "secure"
     * or "system", into [out] under its name. An unset setting is left out; one that throws gives
     * "FAILURE".
     */
    @JvmStatic
    fun read(resolver: ContentResolver, settings: JSONArray, out: JSONObject?) {
        for (i in 0 until settings.length()) {
            val entry = settings.optJSONObject(i) ?: continue
            val name = entry.optString("name")
            if (name.isEmpty()) continue
            val value = try {
                when (entry.optString("table", "global")) {
                    "secure" -> Settings.Secure.getString(resolver, name)
                    "system" -> Settings.System.getString(resolver, name)
                    else -> Settings.Global.getString(resolver, name)
                }
            } catch (e: Throwable) {
                "FAILURE"
            }
            if (value != null) out?.put(name, value)
        }
    }
}
