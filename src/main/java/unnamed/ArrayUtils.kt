@file:OptIn(ExperimentalContracts::class)

package unnamed

import java.security.MessageDigest
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import org.json.JSONArray

/** Emptiness checks for the containers the collectors read, and small value formatting. */
object ArrayUtils {
    @JvmStatic fun isEmpty(c: Collection<*>?): Boolean {
        contract { returns(false) implies (c != null) }
        return c == null || c.isEmpty()
    }

    @JvmStatic fun isEmpty(a: Array<*>?): Boolean {
        contract { returns(false) implies (a != null) }
        return a == null || a.isEmpty()
    }

    @JvmStatic fun isEmpty(a: JSONArray?): Boolean {
        contract { returns(false) implies (a != null) }
        return a == null || a.length() == 0
    }

    @JvmStatic fun isEmpty(s: CharSequence?): Boolean {
        contract { returns(false) implies (s != null) }
        return s == null || s.isEmpty()
    }

    @JvmStatic fun isBlank(s: CharSequence?): Boolean = s == null || s.isBlank()

    /** An IPv4 address as the platform packs it (first octet in the low byte), e.g. 0x0100A8C0 is 192.168.0.1. */
    @JvmStatic fun intToIpAddress(ip: Int): String =
        "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip ushr 24}"

    object Hasher {
        /** Lower-case hex digest of the UTF-8 text; null for a null value or an unknown algorithm. */
        @JvmStatic @JvmOverloads
        fun hash(value: String?, type: String = "SHA-256"): String? = try {
            value?.let { MessageDigest.getInstance(type).digest(it.toByteArray()).joinToString("") { b -> "%02x".format(b) } }
        } catch (e: Exception) {
            null
        }
    }
}
