/*
 * When the appVer flag is on, writes the package's versionName under appVer; a thrown lookup or a
 * null versionName (through the !! check) leaves FAILURE.
 */
package unnamed

import android.content.Context
import org.json.JSONObject

fun collectAppVersion(context: Context, event: AppActiveEvent, json: JSONObject) {
    if (!event.featureFlagsProvider.get().isEnabled("appVer")) return

    var versionName = "FAILURE"

    try {
        versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
    } catch (ex: Exception) {
    }

    json.put("appVer", versionName)
}
