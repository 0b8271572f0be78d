/*
 * When the "isFirstRun" flag is enabled, reports first run as true as long as the private SDK
 * preferences hold no installation id.
 */
package unnamed

import android.content.Context
import org.json.JSONObject

internal const val SDK_PREFS = "forter_sdk_prefs"
internal const val INSTALLATION_ID = "installation_guid"

internal fun collectFirstRunFlag(collector: AppActiveEvent, context: Context, out: JSONObject) {
    val flags = collector.featureFlagsProvider.get()
    if (!flags.isEnabled("isFirstRun")) {
        return
    }

    val pref = context.getSharedPreferences(SDK_PREFS, Context.MODE_PRIVATE)
    val id = pref.getString(INSTALLATION_ID, null)
    // The id is only read here and nothing in this function stores it.
    out.put("isFirstRun", id == null)
}
