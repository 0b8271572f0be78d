package unnamed

import org.json.JSONArray
import org.json.JSONObject

object StringArrayUtils {
    /** The array's entries as strings; null entries are left out. */
    @JvmStatic
    fun toStrings(array: JSONArray): Array<String> =
        (0 until array.length()).mapNotNull { i -> array.opt(i)?.takeIf { it != JSONObject.NULL }?.toString() }.toTypedArray()
}
