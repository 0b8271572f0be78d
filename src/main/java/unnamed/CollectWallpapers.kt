/*
 * When the "wallpapers" flag is enabled, records the system and lock-screen wallpaper ids and
 * whether a live wallpaper is set.
 */
package unnamed

import android.app.WallpaperManager
import android.content.Context
import org.json.JSONObject

internal fun collectWallpapers(collector: AppActiveEvent, context: Context, out: JSONObject) {
    val flags = collector.featureFlagsProvider.get()
    if (!flags.isEnabled("wallpapers")) {
        return
    }

    val wallpapers  = JSONObject()

    // A failure partway through, for example on API levels that lack getWallpaperId, leaves the
    // object partly filled, and it is still attached.
    try {
        val instance = WallpaperManager.getInstance(context)

        val systemWpId = instance.getWallpaperId(WallpaperManager.FLAG_SYSTEM)
        val lockWpId = instance.getWallpaperId(WallpaperManager.FLAG_LOCK)

        wallpapers.put("sysId", systemWpId)
        wallpapers.put("lockId", lockWpId)
        wallpapers.put("isLive", instance.wallpaperInfo != null)
    } catch (_: Throwable) {
        // Ignore
    }

    out.put("wallpapers", wallpapers)
}
