/*
 * When the appLocale flag is on, writes the app configuration's locale list as language tags under
 * appLocale, or an empty string when resources or configuration are null.
 */
package unnamed

import android.content.Context
import org.json.JSONObject

fun collectAppLocale(context: Context, event: AppActiveEvent, json: JSONObject) {
    if (!event.featureFlagsProvider.get().isEnabled("appLocale")) return

    var appLocale = ""
    val resource = context.resources

    if (resource != null) {
        val configuration = resource.configuration
        if (configuration != null) {
            val locales = configuration.locales
            appLocale = locales.toLanguageTags()
        }
    }

    json.put("appLocale", appLocale)
}
