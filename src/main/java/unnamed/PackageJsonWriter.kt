package unnamed

import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes the "applicationsInfo" sections. Each configured array lists what to look for (categories,
 * permissions, app ops, intent actions, package groups); each section maps an entry to the packages
 * that match it.
 */
object PackageJsonWriter {
    private fun strings(arr: JSONArray) = (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotEmpty() }

    private fun names(packages: Iterable<PackageInfo>) = JSONArray(packages.map { it.packageName })

    /** "categories": configured ApplicationInfo category number to its package count; optionally the earliest first-install time. */
    @JvmStatic
    fun addCategories(cats: JSONArray?, packages: List<PackageInfo>, getEarliestInstallTime: Boolean, out: JSONObject) {
        if (cats != null) {
            val counts = JSONObject()
            for (i in 0 until cats.length()) {
                val cat = cats.optInt(i, ApplicationInfo.CATEGORY_UNDEFINED)
                counts.put(cat.toString(), packages.count { it.applicationInfo?.category == cat })
            }
            out.put("categories", counts)
        }
        if (getEarliestInstallTime) packages.minOfOrNull { it.firstInstallTime }?.let { out.put("earliestInstallTime", it) }
    }

    /** "groups": each group ({"name", "pkgs"}) to those of its packages that are installed. */
    @JvmStatic
    fun addGroups(groups: JSONArray, installed: Map<String, PackageInfo>, out: JSONObject) {
        val result = JSONObject()
        for (i in 0 until groups.length()) {
            val group = groups.optJSONObject(i) ?: continue
            val pkgs = group.optJSONArray("pkgs") ?: continue
            result.put(group.optString("name", i.toString()), JSONArray(strings(pkgs).filter { installed.containsKey(it) }))
        }
        out.put("groups", result)
    }

    /** "appPerms": each permission to the packages that request it. */
    @JvmStatic
    fun addAppPermissions(appPerms: JSONArray, packages: List<PackageInfo>, out: JSONObject) {
        val result = JSONObject()
        for (perm in strings(appPerms)) {
            result.put(perm, names(packages.filter { it.requestedPermissions?.contains(perm) == true }))
        }
        out.put("appPerms", result)
    }

    /** "serPerms": each permission to the packages with a service guarded by it, and their installer. */
    @JvmStatic
    fun addServicePermissions(serPerms: JSONArray, packages: List<PackageInfo>, installers: Map<String, String?>, out: JSONObject) {
        val result = JSONObject()
        for (perm in strings(serPerms)) {
            val found = JSONArray()
            for (pi in packages) {
                if (pi.services?.any { it.permission == perm } == true) {
                    found.put(JSONObject().put("pkg", pi.packageName).put("installer", installers[pi.packageName] ?: ""))
                }
            }
            result.put(perm, found)
        }
        out.put("serPerms", result)
    }

    /** "appOps": each operation (e.g. "android:system_alert_window") to the packages it is allowed for. */
    @JvmStatic
    fun addAppOps(aom: AppOpsManager?, appOps: JSONArray, packages: List<PackageInfo>, out: JSONObject) {
        if (aom == null) return
        val result = JSONObject()
        for (op in strings(appOps)) {
            result.put(op, names(packages.filter { pi ->
                val uid = pi.applicationInfo?.uid ?: return@filter false
                runCatching { aom.unsafeCheckOpNoThrow(op, uid, pi.packageName) == AppOpsManager.MODE_ALLOWED }.getOrDefault(false)
            }))
        }
        out.put("appOps", result)
    }

    /** "intents": each action to the packages with an activity that handles it. */
    @JvmStatic
    fun addIntents(pm: PackageManager, intents: JSONArray, out: JSONObject) {
        val result = JSONObject()
        for (action in strings(intents)) {
            val handlers = runCatching { pm.queryIntentActivities(Intent(action), 0) }.getOrDefault(emptyList())
            result.put(action, JSONArray(handlers.map { it.activityInfo.packageName }.distinct()))
        }
        out.put("intents", result)
    }

    /** The configured values that occur in [values]. */
    @JvmStatic
    fun matchValues(values: Set<String?>, configured: JSONArray): JSONArray = JSONArray(strings(configured).filter { it in values })
}
