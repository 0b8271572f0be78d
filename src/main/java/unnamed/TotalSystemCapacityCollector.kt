/*
 * When totalSystemCapacity is among the enabled flag keys, stores the root directory's total
 * capacity from DeviceMetrics as a string.
 */
package unnamed

import android.os.Environment
import org.json.JSONObject

internal class TotalSystemCapacityCollector(private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().enabledKeys.contains("totalSystemCapacity")) {
            json.put("totalSystemCapacity", DeviceMetrics.getTotalCapacity(Environment.getRootDirectory().path).toString())
        }
    }
}
