/*
 * Writes Build.BRAND, not Build.MANUFACTURER, under vendor whenever the vendor flag is enabled.
 */
package unnamed

import android.os.Build
import org.json.JSONObject

internal class VendorCollector(private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("vendor")) {
            json.put("vendor", Build.BRAND)
        }
    }
}
