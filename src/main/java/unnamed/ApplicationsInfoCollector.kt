/*
 * Builds an "applicationsInfo" JSON object from the installed packages, steered by the
 * "app/applications" settings. Each optional array there (groups, permissions, app ops, intents,
 * categories, admins, accessibility services) switches on one section, which PackageJsonWriter
 * writes into the same appsInfo object. The package list is fetched once and shared by every
 * section, and a version hash closes the object. A throwable stops the remaining sections, but
 * what was already written is still published.
 */
package unnamed

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import org.json.JSONArray
import org.json.JSONObject

internal class ApplicationsInfoCollector(
    private val context: Context,
    private val info: JSONObject,
) {
    suspend fun collect() {
        var appsInfo: JSONObject? = null
        // When the settings have no fields for this path, appsInfo stays null and no
        // applicationsInfo key is added to info.
        val jus = JsonSettings.getFields("app/applications")
        if (jus != null) {
            appsInfo = JSONObject()
            try {
                val groups = JsonSettings.getValue(jus, "groups", JSONArray::class.java)
                val appPerms = JsonSettings.getValue(jus, "appPerms", JSONArray::class.java)
                val serPerms = JsonSettings.getValue(jus, "serPerms", JSONArray::class.java)
                val appOps = JsonSettings.getValue(jus, "appOps", JSONArray::class.java)
                val intents = JsonSettings.getValue(jus, "intents", JSONArray::class.java)
                val cats = JsonSettings.getValue(jus, "categories", JSONArray::class.java)
                val devAdm = JsonSettings.getValue(jus, "admins", JSONArray::class.java)
                val accessibilityServices = JsonSettings.getValue(jus, "accessibilityServices", JSONArray::class.java)
                val f = JsonSettings.getField(jus, "getEarliestInstallTime")
                // A missing field counts as false.
                val getEarliestInstallTime = f != null && f.value.toBoolean()
                // Extra PackageManager data is requested only for sections that will read it; for
                // example, appPerms present with serPerms absent gives flags = GET_PERMISSIONS
                // alone.
                var flags = 0
                if (appPerms != null) flags = flags or PackageManager.GET_PERMISSIONS
                if (serPerms != null) flags = flags or PackageManager.GET_SERVICES
                val pm = context.packageManager
                // A failing query degrades to an empty list, so total becomes 0 and the later
                // sections still run over no packages.
                var packages: List<PackageInfo> = try {
                    pm.getInstalledPackages(flags)
                } catch (ignore: Exception) {
                    Collections.emptyList()
                }
                appsInfo.put("total", packages.size)
                PackageJsonWriter.addCategories(cats, packages, getEarliestInstallTime, appsInfo)
                if (groups != null) {
                    // Indexes packages by package name for the group lookups; a duplicate name
                    // would keep the last PackageInfo.
                    val libs = HashMap<String, PackageInfo>()
                    try {
                        var i = 0
                        val size = packages.size
                        while (i < size) {
                            val pi = packages[i]
                            val key = pi.packageName
                            libs[key] = pi
                            i++
                        }
                    } catch (ignore: Throwable) { }
                    PackageJsonWriter.addGroups(groups, libs, appsInfo)
                }
                if (appPerms != null) PackageJsonWriter.addAppPermissions(appPerms, packages, appsInfo)
                if (serPerms != null) {
                    PackageJsonWriter.addServicePermissions(serPerms, packages, JsonUtils.getInstallerSources(context), appsInfo)
                }
                // App ops are collected only on Android 10 (Q) and later; on older devices the
                // section is skipped even when configured.
                if (appOps != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PackageJsonWriter.addAppOps(
                        SystemUtils.getSystemService(context, Context.APP_OPS_SERVICE, AppOpsManager::class.java),
                        appOps,
                        packages,
                        appsInfo
                    )
                }
                if (intents != null) PackageJsonWriter.addIntents(pm, intents, appsInfo)
                if (devAdm != null) {
                    // The result of matching the device's admins against the configured list goes
                    // under admins; a failure here skips only this key.
                    val admins: HashSet<String?> = JsonUtils.getDeviceAdmins(context)
                    try {
                        appsInfo.put("admins", PackageJsonWriter.matchValues(admins, devAdm))
                    } catch (ignore: Throwable) { }
                }
                if (accessibilityServices != null) {
                    // Same pattern as admins, for enabled accessibility services against the
                    // configured list.
                    val accevc: HashSet<String?> = JsonUtils.getAccessibilityServices(context)
                    try {
                        appsInfo.put("accessibilityServices", PackageJsonWriter.matchValues(accevc, accessibilityServices))
                    } catch (ignore: Throwable) { }
                }

                // Order-dependent hash of version codes: start at 7, then for each package
                // multiply by 31 and add its versionCode, so codes [2, 3] give (7*31+2)*31+3 =
                // 6792. Long overflow wraps silently, and the same codes in another order give
                // another hash.
                var hash: Long = 7
                var i = 0
                val size = packages.size
                while (i < size) {
                    val pi = packages[i]
                    val vc = pi.versionCode.toLong()
                    hash = hash * 31 + vc
                    i++
                }
                appsInfo.put("versionHash", hash)
            } catch (ignore: Throwable) { }
        }

        if (appsInfo != null) info.put("applicationsInfo", appsInfo)
    }
}
