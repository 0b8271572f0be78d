/*
 * When deviceAppUID is enabled, writes the value DeviceIdUtils.getDeviceUid returns for the
 * context under that key; otherwise nothing is written.
 */
package unnamed

import android.content.Context
import org.json.JSONObject

class DeviceAppUidCollector(private val context: Context, private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("deviceAppUID")) {
            json.put("deviceAppUID", DeviceIdUtils.getDeviceUid(context))
        }
    }
}
