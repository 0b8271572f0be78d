/*
 * Writes the http.agent system property under defaultBrowser when that flag is enabled, or UNKNOWN
 * if reading it throws.
 */
package unnamed

import org.json.JSONObject

internal class DefaultBrowserCollector(private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("defaultBrowser")) {
            val defaultBrowser = try {
                System.getProperty("http.agent")
            } catch (e: Exception) {
                "UNKNOWN"
            }
            // If the property is null, JSONObject.put removes the key instead of storing a value.
            json.put("defaultBrowser", defaultBrowser)
        }
    }
}
