/*
 * When installationID is enabled, stores the value JsonUtils.getInstallationId returns for the
 * context under that same key in the shared JSON.
 */
package unnamed

import android.content.Context
import org.json.JSONObject

internal class InstallationIdCollector(private val context: Context, private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("installationID")) {
            json.put("installationID", JsonUtils.getInstallationId(context))
        }
    }
}
