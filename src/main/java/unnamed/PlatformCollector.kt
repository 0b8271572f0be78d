/*
 * Writes the fixed string Android under platform whenever the platform flag is enabled.
 */
package unnamed

import org.json.JSONObject

internal class PlatformCollector(private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("platform")) {
            json.put("platform", "Android")
        }
    }
}
