package unnamed

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** The telephony collector's name for [JsonUtils]. */
typealias JSONUtils = JsonUtils

/** Device look-ups whose results the collectors write as JSON. */
object JsonUtils {
    /**
     * Puts the getter's value under [key] as text ("" for null, an array as it is); a
     * SecurityException gives "NO_PERMISSION" and any other failure "FAILURE".
     */
    @JvmStatic
    fun processJSONPropertyAndAdd(json: JSONObject, key: String, getter: () -> Any?) {
        val value = try {
            getter()
        } catch (e: SecurityException) {
            "NO_PERMISSION"
        } catch (e: Throwable) {
            "FAILURE"
        }
        json.put(key, when (value) { null -> ""; is JSONArray -> value; else -> value.toString() })
    }

    /**
     * The telephony values beyond the single fields: SIM and data state unless the "tel" section
     * turns them off, and the active subscriptions when the "sub" section is present.
     */
    @JvmStatic
    fun fillAll(json: JSONObject, tel: JSONObject?, sub: JSONObject?, context: Context, tm: TelephonyManager) {
        if (tel == null || tel.optBoolean("simState", true)) processJSONPropertyAndAdd(json, "simState") { tm.simState }
        if (tel == null || tel.optBoolean("dataState", true)) processJSONPropertyAndAdd(json, "dataState") { tm.dataState }
        if (sub != null && sub.optBoolean("subscriptions", true)) processJSONPropertyAndAdd(json, "subscriptions") {
            val sm = SystemUtils.getSystemService(context, Context.TELEPHONY_SUBSCRIPTION_SERVICE, SubscriptionManager::class.java)
            JSONArray(sm!!.activeSubscriptionInfoList.orEmpty().map {
                JSONObject().put("slot", it.simSlotIndex).put("carrier", it.carrierName?.toString()).put("iso", it.countryIso)
            })
        }
    }

    /** Installed package name to the package that installed it (null when unknown). */
    @JvmStatic
    fun getInstallerSources(context: Context): HashMap<String, String?> {
        val sources = HashMap<String, String?>()
        val pm = context.packageManager
        runCatching {
            for (pi in pm.getInstalledPackages(0)) {
                sources[pi.packageName] = runCatching { pm.getInstallSourceInfo(pi.packageName).installingPackageName }.getOrNull()
            }
        }
        return sources
    }

    /** Package names of the active device administrators. */
    @JvmStatic
    fun getDeviceAdmins(context: Context): HashSet<String?> = runCatching {
        SystemUtils.getSystemService(context, Context.DEVICE_POLICY_SERVICE, DevicePolicyManager::class.java)
            ?.activeAdmins.orEmpty().mapTo(HashSet<String?>()) { it.packageName }
    }.getOrNull() ?: HashSet()

    /** Package names of the enabled accessibility services ("pkg/cls:pkg/cls" in secure settings). */
    @JvmStatic
    fun getAccessibilityServices(context: Context): HashSet<String?> = runCatching {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).orEmpty()
            .split(':').mapNotNullTo(HashSet<String?>()) { ComponentName.unflattenFromString(it)?.packageName }
    }.getOrNull() ?: HashSet()

    /** This installation's id, made and stored on first use; [collectFirstRunFlag] reads it. */
    @JvmStatic
    @Synchronized
    fun getInstallationId(context: Context): String {
        val pref = context.getSharedPreferences(SDK_PREFS, Context.MODE_PRIVATE)
        return pref.getString(INSTALLATION_ID, null) ?: UUID.randomUUID().toString().also {
            pref.edit().putString(INSTALLATION_ID, it).apply()
        }
    }
}
