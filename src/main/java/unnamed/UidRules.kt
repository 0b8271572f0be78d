package unnamed

import android.os.Build
import org.json.JSONObject

object UidRules {
    /** An identifier entry applies unless "enabled" is false or the API level is outside "minApi".."maxApi". */
    @JvmStatic
    fun isValid(cfg: JSONObject): Boolean =
        cfg.optBoolean("enabled", true) && Build.VERSION.SDK_INT in cfg.optInt("minApi", 0)..cfg.optInt("maxApi", Int.MAX_VALUE)
}
