package unnamed

import android.os.StatFs
import android.os.UserHandle
import android.os.UserManager
import org.json.JSONObject

/** Storage capacity and user profile details. */
object DeviceMetrics {
    /** Bytes available to the app on the file system holding [path]; -1 when it can't be read. */
    @JvmStatic
    fun getAvailableCapacity(path: String): Long = runCatching { StatFs(path).availableBytes }.getOrDefault(-1L)

    /** Total bytes of the file system holding [path]; -1 when it can't be read. */
    @JvmStatic
    fun getTotalCapacity(path: String): Long = runCatching { StatFs(path).totalBytes }.getOrDefault(-1L)

    /** A profile's serial number and whether it is running and unlocked; "FAILURE" for a value that throws. */
    @JvmStatic
    fun describeUser(um: UserManager, user: UserHandle): JSONObject {
        fun value(get: () -> Any) = try { get().toString() } catch (e: Throwable) { "FAILURE" }
        return JSONObject()
            .put("serial", value { um.getSerialNumberForUser(user) })
            .put("isRunning", value { um.isUserRunning(user) })
            .put("isUnlocked", value { um.isUserUnlocked(user) })
    }
}
