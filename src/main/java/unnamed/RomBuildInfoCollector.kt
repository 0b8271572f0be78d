/*
 * When romBuildInfo is enabled, builds a nested JSON object of Build fields and a few system
 * properties and stores it under that key. The fields are put one after another inside a single
 * try, so a JSONException ends the sequence but keeps every field added before it. The one
 * attached object is the collector's whole output.
 */
package unnamed

import android.os.Build
import org.json.JSONException
import org.json.JSONObject

internal class RomBuildInfoCollector(private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("romBuildInfo")) {
            val romBuildInfo = JSONObject()
            try {
                romBuildInfo.put("ID", Build.ID)
                // BASE_OS, PREVIEW_SDK_INT and SECURITY_PATCH have their own catch of Throwable,
                // so a failure on any of them is only logged and collection goes on with
                // VERSION_CODENAME.
                try {
                    romBuildInfo.apply {
                        put("VERSION_BASE_OS", Build.VERSION.BASE_OS)
                        put("VERSION_PREVIEW_SDK_INT", Build.VERSION.PREVIEW_SDK_INT)
                        put("VERSION_SECURITY_PATCH", Build.VERSION.SECURITY_PATCH)
                    }
                } catch (e: Throwable) {
                    AppState.logger.d("OSUtils => Failed collecting API>22 params: $e", null)
                }
                romBuildInfo.put("VERSION_CODENAME", Build.VERSION.CODENAME)
                romBuildInfo.put("VERSION_INCREMENTAL", Build.VERSION.INCREMENTAL)
                romBuildInfo.put("VERSION_RELEASE", Build.VERSION.RELEASE)
                romBuildInfo.put("VERSION_SDK_INT", Build.VERSION.SDK_INT)
                // Passes 0 as the default for ro.product.first_api_level.
                romBuildInfo.put("FIRST_SDK_INT", SystemUtils.getSystemInt("ro.product.first_api_level", 0))
                romBuildInfo.put("BOARD", Build.BOARD)
                romBuildInfo.put("BRAND", Build.BRAND)
                romBuildInfo.put("BOOTLOADER", Build.BOOTLOADER)
                romBuildInfo.put("DEVICE", Build.DEVICE)
                romBuildInfo.put("DISPLAY", Build.DISPLAY)
                romBuildInfo.put("FINGERPRINT", Build.FINGERPRINT)
                romBuildInfo.put("HARDWARE", Build.HARDWARE)
                romBuildInfo.put("MANUFACTURER", Build.MANUFACTURER)
                romBuildInfo.put("MODEL", Build.MODEL)
                romBuildInfo.put("PRODUCT", Build.PRODUCT)
                // getSerial is used from API 26 (O) onward and the SERIAL field before that; any
                // exception, such as a missing permission, stores FAILURE instead.
                romBuildInfo.put("SERIAL", try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Build.getSerial()
                    } else {
                        Build.SERIAL
                    }
                } catch (e: Exception) {
                    "FAILURE"
                })
                romBuildInfo.put("TAGS", Build.TAGS)
                romBuildInfo.put("TYPE", Build.TYPE)
                romBuildInfo.put("TIME", Build.TIME)
                romBuildInfo.put("USER", Build.USER)
                romBuildInfo.put("HOST", Build.HOST)
                romBuildInfo.put("RADIO", Build.getRadioVersion())
                // Takes the first entry of SUPPORTED_ABIS; an empty array yields an empty string
                // instead of an index error.
                romBuildInfo.put("CPU_ABI", if (Build.SUPPORTED_ABIS.isNotEmpty()) Build.SUPPORTED_ABIS[0] else "")
                // Added only when the manufacturer matches samsung, ignoring case; ril.sales_code
                // is read with the value of ro.csc.sales_code, itself defaulting to unknown, as
                // its fallback.
                if ("samsung".equals(Build.MANUFACTURER, ignoreCase = true)) {
                    romBuildInfo.put("SALES_CODE", SystemUtils.getSystemProperty("ril.sales_code", SystemUtils.getSystemProperty("ro.csc.sales_code", "unknown")))
                }
            } catch (e: JSONException) {
                // Keep the fields collected so far
            }
            // Attached even when the try stopped early, so the object may hold only some of the
            // fields.
            json.put("romBuildInfo", romBuildInfo)
        }
    }
}
