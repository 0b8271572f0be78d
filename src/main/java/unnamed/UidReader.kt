/*
 * Reads one device identifier chosen by name, turning any failure inside the look-up into null.
 */
package unnamed

import android.content.Context
import android.media.MediaDrm
import android.telephony.TelephonyManager
import java.util.UUID

object UidReader {
    /**
     * The scheme UUID handed to MediaDrm for the "widevine" identifier.
     */
    private val WIDEVINE = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)

    /** The device identifier of that name (telephony, widevine, android, installation); null when unreadable. */
    @JvmStatic
    fun read(context: Context, name: String): String? = runCatching {
        // An unknown name gives null, and so does a missing telephony service, through the safe
        // call.
        when (name) {
            "telephony" -> SystemUtils.getSystemService(context, Context.TELEPHONY_SERVICE, TelephonyManager::class.java)?.imei
            "widevine" -> MediaDrm(WIDEVINE).let { drm ->
                try {
                    // Each byte becomes two lowercase hex digits, so a 16-byte ID gives 32
                    // characters; a negative byte such as -1 is formatted by its low eight bits,
                    // giving "ff".
                    drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID).joinToString("") { "%02x".format(it) }
                } finally {
                    // Releases the MediaDrm even when the property read throws; the exception then
                    // still ends as null through runCatching.
                    drm.close()
                }
            }
            "android" -> DeviceIdUtils.getDeviceUid(context)
            "installation" -> JsonUtils.getInstallationId(context)
            else -> null
        }
    }.getOrNull()
}
