package unnamed

import android.content.Context
import org.json.JSONObject

internal fun collectFirstRunFlag(collector: CollectorContext, context: Context, out: JSONObject) {
    val flags = collector.flagsProvider.get()
    if (!flags.isEnabled("isFirstRun")) {
        return
    }

    val pref = context.getSharedPreferences("forter_sdk_prefs", Context.MODE_PRIVATE)
    val id = pref.getString("installation_guid", null)
    // True while no installation ID is stored in these preferences.
    out.put("isFirstRun", id == null)
}
