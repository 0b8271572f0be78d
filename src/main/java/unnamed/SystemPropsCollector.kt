package unnamed

import org.json.JSONArray
import org.json.JSONObject

fun collectSystemProps(json: JSONObject) {
    // Stays null only when there is no config; a failed read still stores what was collected
    var cacheSystemProps: JSONObject? = JSONObject()
    // Any Throwable from config or reading is swallowed here and never reaches the caller.
    try {
        val configSystemProps = JsonSettings.getFields("systemProps")
        if (configSystemProps == null) {
            cacheSystemProps = null
        } else {
            val props = JsonSettings.getValue(configSystemProps, "props", JSONArray::class.java)

            // A missing or empty props list still yields an empty "systemProps" object.
            if (!ArrayUtils.isEmpty(props)) {
                SystemUtils.fillSystemProps(props, cacheSystemProps)
            }
        }
    } catch (error: Throwable) {
    }

    if (cacheSystemProps != null) {
        json.put("systemProps", cacheSystemProps)
    }
}
