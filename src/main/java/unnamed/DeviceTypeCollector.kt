/*
 * When its flag is on, this removes any deviceType key, because org.json drops a key that is put
 * with null.
 */
package unnamed

import org.json.JSONObject

fun collectDeviceType(event: AppActiveEvent, json: JSONObject) {
    if (!event.featureFlagsProvider.get().isEnabled("deviceType")) return
    json.put("deviceType", null as Any?)
}
