/*
 * When the "isLocked" flag is enabled, stores KeyguardManager.isDeviceSecure, which is true when a
 * PIN, pattern or password is set.
 */
package unnamed

import android.app.KeyguardManager
import android.content.Context
import org.json.JSONObject

internal fun collectLockState(collector: AppActiveEvent, context: Context, out: JSONObject) {
    val flags = collector.featureFlagsProvider.get()
    if (!flags.isEnabled("isLocked")) {
        return
    }

    val isSecure = try {
        val km = SystemUtils.getSystemService(context, "keyguard", KeyguardManager::class.java)
        km != null && km.isDeviceSecure
    } catch (_: Exception) {
        false
    }
    out.put("isLocked", isSecure)
}
