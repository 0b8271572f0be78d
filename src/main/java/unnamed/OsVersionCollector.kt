/*
 * Writes the OS release plus API level under osVersion when that flag is enabled; for example,
 * release 13 on SDK 33 gives 13 (API33).
 */
package unnamed

import android.os.Build
import org.json.JSONObject

internal class OsVersionCollector(private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("osVersion")) {
            json.put("osVersion", "${Build.VERSION.RELEASE} (API${Build.VERSION.SDK_INT})")
        }
    }
}
