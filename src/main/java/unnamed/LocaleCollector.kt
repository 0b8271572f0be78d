/*
 * When the locale flag is on, writes the system default locale list as language tags under locale.
 */
package unnamed

import android.os.LocaleList
import org.json.JSONObject

fun collectLocale(event: AppActiveEvent, json: JSONObject) {
    if (!event.featureFlagsProvider.get().isEnabled("locale")) return

    val locale = LocaleList.getDefault().toLanguageTags()
    json.put("locale", locale)
}
