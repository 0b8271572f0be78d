/*
 * Reports under "hasManufacturerFeatures" whether any non-platform system feature name contains
 * the device's manufacturer or brand as a whole dot-separated segment. The result is the string
 * "true" or "false". It is "FAILURE" when neither value is usable or an exception occurs. This
 * only runs when the flag of the same name is enabled.
 */
package unnamed

import android.content.Context
import android.content.pm.FeatureInfo
import android.os.Build
import org.json.JSONObject

internal class ManufacturerFeaturesCollector(
    private val context: Context,
    private val event: AppActiveEvent,
    private val info: JSONObject,
) {
    suspend fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("hasManufacturerFeatures")) {
            // The labelled run block lets each early exit return its result string directly as ds.
            val ds = run detect@{
                try {
                    var manVal: String? = Build.MANUFACTURER
                    var brandVal: String? = Build.BRAND

                    // A manufacturer that is null, empty or "unknown" (any case) is dropped and
                    // only the brand is used; if the brand is unusable too, the result is FAILURE.
                    if (manVal != null && manVal.isNotEmpty() && !"unknown".equals(manVal, true)) {
                        // the brand is only checked when it differs from the manufacturer
                        if (manVal.equals(brandVal, true)) {
                            brandVal = null
                        }
                    } else {
                        if (brandVal == null || brandVal.isEmpty() || "unknown".equals(brandVal, true)) {
                            return@detect "FAILURE"
                        }
                        manVal = null
                    }

                    // one of manufacturer or brand values is present
                    val syFeatures: Array<FeatureInfo>? = context.packageManager.systemAvailableFeatures
                    // A device reporting no features at all gives false, not FAILURE.
                    if (ArrayUtils.isEmpty(syFeatures)) return@detect java.lang.Boolean.FALSE.toString()

                    for (featureInfo in syFeatures!!) {
                        val name = featureInfo.name ?: continue
                        // Names under the android.hardware and android.software prefixes are
                        // skipped, so only other feature names are searched.
                        if (name.startsWith("android.hardware") ||
                            name.startsWith("android.software")
                        ) {
                            continue
                        }
                        // "com.sonyericsson.smartconnect.agent" => ["com", "sonyericsson", ...]

                        val parts = name.split(Regex("\\.")).toTypedArray()
                        var found = false
                        for (part in parts) {
                            // Matching compares whole segments, ignoring case: manufacturer "Sony"
                            // matches "com.sony.x" but not "com.sonyericsson.x".
                            if (manVal != null && manVal.equals(part, true) ||
                                brandVal != null && brandVal.equals(part, true)
                            ) {
                                found = true
                                break
                            }
                        }
                        if (found) {
                            return@detect java.lang.Boolean.TRUE.toString()
                        }
                    }
                    java.lang.Boolean.FALSE.toString()
                } catch (ignore: Exception) {
                    "FAILURE"
                }
            }
            info.put("hasManufacturerFeatures", ds)
        }
    }
}
