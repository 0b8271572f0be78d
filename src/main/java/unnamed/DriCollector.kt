/*
 * Builds the dri section from up to three config entries, wV, cK and pR. Each entry goes through
 * EventIds.transform with its own key and number: wV and pR use fixed keys, and cK uses the
 * EventIds.uuid value. The results are stored under dri.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

fun collectDri(json: JSONObject) {
    // Read once before the config lookups and used only as the key for the cK transform.
    val pr = EventIds.uuid
    // Starts non-null, so a missing dri config is the only case that leaves the key out; an
    // exception later still stores the partly filled object.
    var cacheDri: JSONObject? = JSONObject()
    try {
        val configDri = JsonSettings.getFields("dri")
        if (configDri == null) {
            cacheDri = null
        } else {
            val wV = JsonSettings.getValue(configDri, "wV", JSONObject::class.java)
            val cK = JsonSettings.getValue(configDri, "cK", JSONObject::class.java)
            val pRConfig = JsonSettings.getValue(configDri, "pR", JSONObject::class.java)
            var wVValue: JSONObject? = null
            if (wV != null) wVValue =
                    EventIds.transform(
                            wV,
                            EventIds.WV_KEY,
                            18
                    )

            var cKValue: JSONObject? = null
            if (cK != null) cKValue =
                    EventIds.transform(
                            cK,
                            pr,
                            21
                    )

            var pRValue: JSONObject? = null
            if (pRConfig != null) pRValue =
                    EventIds.transform(
                            pRConfig,
                            EventIds.PR_KEY,
                            18
                    )


            // An entry whose config or transform result is null is skipped, so dri can hold
            // anywhere from zero to three keys.
            try {
                if (wVValue != null) {
                    cacheDri?.put("wV", wVValue)
                }
                if (cKValue != null) {
                    cacheDri?.put("cK", cKValue)
                }
                if (pRValue != null) {
                    cacheDri?.put("pR", pRValue)
                }
            } catch (ignore: JSONException) {
            }
        }
    } catch (error: Throwable) {
    }

    if (cacheDri != null) {
        json.put("dri", cacheDri)
    }
}
