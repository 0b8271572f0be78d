/*
 * When the flag is on, lists the DRM engine names from DrmManagerClient under availableDrmEngines;
 * on Android R and later, or after any failure, the array is empty or partly filled.
 */
package unnamed

import android.content.Context
import android.drm.DrmManagerClient
import android.os.Build
import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject

fun collectDrmEngines(context: Context, event: AppActiveEvent, json: JSONObject) {
    if (!event.featureFlagsProvider.get().enabledKeys.contains("availableDrmEngines")) return

    val produ = EventIds.uuid

    val engines = JSONArray()

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        var drmManager: DrmManagerClient? = null
        try {
            drmManager = DrmManagerClient(context)
            val strings = drmManager.getAvailableDrmEngines()
            if (!ArrayUtils.isEmpty(strings)) {
                for (string in strings) {
                    // Null or empty names are skipped.
                    if (!TextUtils.isEmpty(string)) {
                        engines.put(string)
                    }
                }
            }
        } catch (ignore: Throwable) {

        } finally {
            // Closing in finally releases the client even when listing throws.
            drmManager?.close()
        }
    }

    json.put("availableDrmEngines", engines)
}
