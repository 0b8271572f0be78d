package unnamed

import android.content.Context
import android.provider.Settings

object DeviceIdUtils {
    /** The ANDROID_ID, which is unique to the device, user and app signing key (API 26 and up); null when unset. */
    @JvmStatic
    fun getDeviceUid(context: Context): String? =
        runCatching { Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) }.getOrNull()
}
