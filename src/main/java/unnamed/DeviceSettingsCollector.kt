/*
 * Reads the settings listed in the deviceSettings config through the content resolver into a new
 * object, and stores that object under deviceSettings.
 */
package unnamed

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

fun collectDeviceSettings(context: Context, json: JSONObject) {
    // Stays null only when there is no config; a failed read still stores what was collected
    var cacheDeviceSettings: JSONObject? = JSONObject()
    try {
        val configDeviceSettings = JsonSettings.getFields("deviceSettings")
        if (configDeviceSettings == null) {
            cacheDeviceSettings = null
        } else {
            val settings = JsonSettings.getValue(configDeviceSettings, "settings", JSONArray::class.java)

            // An empty settings list or a null resolver still stores an empty object.
            if (!ArrayUtils.isEmpty(settings)) {
                val contentResolver = context.contentResolver
                if (contentResolver != null) {
                    DeviceSettingsReader.read(contentResolver, settings, cacheDeviceSettings)
                }
            }
        }
    } catch (error: Throwable) {
    }

    // Null means there was no deviceSettings config, so the key is left out instead of being
    // written empty.
    if (cacheDeviceSettings != null) {
        json.put("deviceSettings", cacheDeviceSettings)
    }
}
