/*
 * When the "canInstallUnknownApps" flag is enabled, reports the legacy secure setting for
 * non-market installs. Below Android O the raw setting string is written, which may be null. From
 * O onward, and on any exception, "FAILURE" is written.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.provider.Settings
import org.json.JSONObject

internal fun collectUnknownAppsSetting(collector: AppActiveEvent, context: Context, out: JSONObject) {
    val flags = collector.featureFlagsProvider.get()
    if (!flags.isEnabled("canInstallUnknownApps")) {
        return
    }

    val value: String? = try {
        val resolver = context.contentResolver

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Settings.Secure.getString(resolver, "install_non_market_apps")
        } else {
            "FAILURE"
        }
    } catch (_: Exception) {
        "FAILURE"
    }
    out.put("canInstallUnknownApps", value)
}
