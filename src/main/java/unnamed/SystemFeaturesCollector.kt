/*
 * Checks each system feature listed in the "sysFeatures" settings against PackageManager and
 * records the answers through FeatureJson into a "systemFeatures" object. Without settings the key
 * is omitted. When features are absent, or a throwable stops the loop, whatever was gathered,
 * possibly an empty object, is still written.
 */
package unnamed

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

internal class SystemFeaturesCollector(
    private val context: Context,
    private val info: JSONObject,
) {
    suspend fun collect() {
        var systemFeatures: JSONObject? = JSONObject()
        try {
            val params = JsonSettings.getFields("sysFeatures")
            if (params == null) {
                // Null here is the only path that leaves the key out of info.
                systemFeatures = null
            } else {
                val features = JsonSettings.getValue(params, "features", JSONArray::class.java)

                if (!ArrayUtils.isEmpty(features)) {
                    val pm = context.packageManager
                    if (pm != null) {
                        var i = 0
                        while (i < features!!.length()) {
                            val feature = features.optJSONObject(i)
                            if (feature != null) {
                                val name = feature.optString("name")
                                if (!ArrayUtils.isEmpty(name) && FeatureJson.isEnabledFeature(feature)) {
                                    // A "ver" of 0 or more asks whether at least that feature
                                    // version is present; a missing or negative value checks for
                                    // the feature alone.
                                    val version = feature.optInt("ver", -1)
                                    // stays null when the check throws
                                    var returnsBool: Boolean? = null
                                    try {
                                        returnsBool = if (version >= 0)
                                            pm.hasSystemFeature(name, version)
                                        else
                                            pm.hasSystemFeature(name)
                                    } catch (ignore: Throwable) { }
                                    // Called for every enabled, named feature, with null passed
                                    // when the PackageManager check threw, so one failing feature
                                    // does not stop the others.
                                    FeatureJson.putFeature(name, returnsBool, "bool", null, feature, systemFeatures)
                                }
                            }
                            i++
                        }
                    }
                }
            }
        } catch (ignore: Throwable) { }
        if (systemFeatures != null) info.put("systemFeatures", systemFeatures)
    }
}
