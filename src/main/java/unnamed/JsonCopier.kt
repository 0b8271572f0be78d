package unnamed

import org.json.JSONObject

object JsonCopier {
    /** A deep copy of [json], made from its text; throws when the text can't be read back. */
    @JvmStatic
    fun copyJson(json: JSONObject): JSONObject = JSONObject(json.toString())
}
