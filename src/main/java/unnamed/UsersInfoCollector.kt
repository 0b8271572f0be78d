/*
 * Gathers facts about the current user and its profiles into a "usersInfo" object when the
 * "usersInfo" flag is enabled. These are the monkey-test state, demo, system and managed-profile
 * status, each profile's description and a profile count. Each value is read and stored in its own
 * try, so one failing call gives "FAILURE" or a missing key without losing the rest. Keys tied to
 * a platform version appear only where it provides them. Without a UserManager, only isAMonkey is
 * written.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.os.UserHandle
import android.os.UserManager
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class UsersInfoCollector(
    private val context: Context,
    private val event: AppActiveEvent,
    private val info: JSONObject,
) {
    suspend fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("usersInfo")) {
            // Starts as "FAILURE" so that value is stored when the managed-profile check throws.
            var isManagedProfile = "FAILURE"
            val usersInfo = JSONObject()

            try {
                val isAMonkey = try {
                    // whether the user interface is driven by the monkey test tool
                    ActivityManager.isUserAMonkey().toString()
                } catch (ignore: Throwable) {
                    "FAILURE"
                }
                try {
                    usersInfo.put("isAMonkey", isAMonkey)
                } catch (ignore: JSONException) { }

                val umv = SystemUtils.getSystemService(context, Context.USER_SERVICE, UserManager::class.java)
                if (umv != null) {
                    // isDemoUser needs Android 7.1 (N_MR1); older devices omit the key.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        val isDemoUser = try {
                            // Checks whether the profile is a demo profile. A demo profile can be created by the DevicePolicyManager.createAndManageUser(android.content.ComponentName, String, android.content.ComponentName, android.os.PersistableBundle, int) with the DevicePolicyManager.MAKE_USER_DEMO flag.
                            umv.isDemoUser.toString()
                        } catch (ignore: Throwable) {
                            "FAILURE"
                        }
                        try {
                            usersInfo.put("isDemoUser", isDemoUser)
                        } catch (ignore: JSONException) { }
                    }
                    val isSystemUser = try {
                        // Checks whether the calling user is the system user.
                        umv.isSystemUser.toString()
                    } catch (ignore: Throwable) {
                        "FAILURE"
                    }
                    try {
                        usersInfo.put("isSystemUser", isSystemUser)
                    } catch (ignore: JSONException) { }
                    // The managed-profile check is used only on Android 11 (R) and later; below
                    // that the key is absent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            // Checks whether the context user is a managed profile.
                            isManagedProfile = umv.isManagedProfile.toString()
                        } catch (ignore: Throwable) { }
                        try {
                            usersInfo.put("isManagedProfile", isManagedProfile)
                        } catch (ignore: JSONException) { }
                    }
                    var profiles: List<UserHandle?>? = try {
                        umv.userProfiles
                    } catch (ignore: Throwable) {
                        null
                    }

                    // When ArrayUtils.isEmpty reports the profile list empty, the calling user's
                    // own handle is used instead, so at least one profile gets described.
                    if (ArrayUtils.isEmpty(profiles)) profiles = Collections.singletonList(Process.myUserHandle())
                    val array = JSONArray()
                    for (uh in profiles!!) {
                        if (uh != null) array.put(DeviceMetrics.describeUser(umv, uh))
                    }
                    try {
                        usersInfo.put("profiles", array)
                    } catch (ignore: JSONException) { }
                    // The count includes null handles that were skipped above, so userCount can
                    // exceed the length of the profiles array.
                    val count = profiles.size
                    try {
                        usersInfo.put("userCount", count)
                    } catch (ignore: JSONException) { }
                }
            } catch (ignore: Throwable) { }

            // Written even when an outer throwable stopped collection partway, holding whichever
            // keys were put before it.
            info.put("usersInfo", usersInfo)
        }
    }
}
