/*
 * Records the package name of the current WebView provider under wvPkg when that key is among the
 * enabled flag keys.
 */
package unnamed

import android.os.Build
import android.webkit.WebView
import org.json.JSONObject

class WebViewPackageCollector(private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().enabledKeys.contains("wvPkg")) {
            val wvPkg = try {
                // getCurrentWebViewPackage exists only from API 26; on older releases, on a null
                // result, or on any thrown error, UNKNOWN is stored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WebView.getCurrentWebViewPackage()?.packageName ?: "UNKNOWN"
                } else {
                    "UNKNOWN"
                }
            } catch (e: Throwable) {
                "UNKNOWN"
            }
            json.put("wvPkg", wvPkg)
        }
    }
}
