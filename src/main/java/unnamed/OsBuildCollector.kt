/*
 * Adds Build.ID under osBuild, only when the osBuild flag is enabled in the current flags.
 */
package unnamed

import android.os.Build
import org.json.JSONObject

internal class OsBuildCollector(private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("osBuild")) {
            json.put("osBuild", Build.ID)
        }
    }
}
