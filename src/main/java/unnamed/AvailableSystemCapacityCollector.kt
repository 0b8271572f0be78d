/*
 * When availableSystemCapacity is among the enabled flag keys, stores the root directory's
 * available capacity from DeviceMetrics, as a string, in the shared JSON.
 */
package unnamed

import android.os.Environment
import org.json.JSONObject

internal class AvailableSystemCapacityCollector(private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().enabledKeys.contains("availableSystemCapacity")) {
            json.put("availableSystemCapacity", DeviceMetrics.getAvailableCapacity(Environment.getRootDirectory().path).toString())
        }
    }
}
