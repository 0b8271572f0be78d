package unnamed

import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/** Ids and keys of the "dri" data: config values come back as keyed digests. */
object EventIds {
    /** A new random id on each read, so each collection keys its digests apart. */
    @JvmStatic
    val uuid: String
        get() = UUID.randomUUID().toString()

    /** The fixed keys of the "wV" and "pR" sections. */
    const val WV_KEY = "wV"
    const val PR_KEY = "pR"

    /** Each entry of [cfg] to the first [length] hex digits of HMAC-SHA256 of its value under [key]. */
    @JvmStatic
    fun transform(cfg: JSONObject, key: String, length: Int): JSONObject {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
        val out = JSONObject()
        for (name in cfg.keys()) {
            val digest = mac.doFinal(cfg.get(name).toString().toByteArray()).joinToString("") { "%02x".format(it) }
            out.put(name, digest.take(length))
        }
        return out
    }
}
