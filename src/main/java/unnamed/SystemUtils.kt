package unnamed

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** System services and system properties (android.os.SystemProperties, reached by reflection). */
object SystemUtils {
    /** The named system service if it is of the given type, else null; a failing look-up gives null. */
    @JvmStatic
    fun <T> getSystemService(context: Context, name: String, type: Class<T>): T? = try {
        type.cast(context.getSystemService(name))
    } catch (e: Exception) {
        null
    }

    /** The property's value, or [def] when it is unset, empty or unreadable. */
    @JvmStatic
    fun getSystemProperty(key: String, def: String): String = try {
        (Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key) as String?).takeUnless { it.isNullOrEmpty() } ?: def
    } catch (e: Throwable) {
        def
    }

    @JvmStatic
    fun getSystemInt(key: String, def: Int): Int = getSystemProperty(key, "").toIntOrNull() ?: def

    /** Puts each named property (a string entry of [props]) into [out], "" when unset. */
    @JvmStatic
    fun fillSystemProps(props: JSONArray, out: JSONObject?) {
        for (i in 0 until props.length()) {
            val key = props.optString(i)
            if (key.isNotEmpty()) out?.put(key, getSystemProperty(key, ""))
        }
    }
}
