/*
 * When the "kernelInfo" flag is enabled, writes the CPU architecture and kernel release under
 * "kernelInfo". It prefers uname and falls back to JVM system properties. Missing values become
 * empty strings, and the object is attached even if every read fails.
 */
package unnamed

import android.system.Os
import android.system.StructUtsname
import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

internal fun collectKernelInfo(collector: AppActiveEvent, out: JSONObject) {
    val flags = collector.featureFlagsProvider.get()
    if (!flags.isEnabled("kernelInfo")) {
        return
    }

    val kernelObj = JSONObject()
    try {
        var model: String? = null
        var version: String? = null

        val uname: StructUtsname? = Os.uname()

        // uname is accepted only when both fields are non-empty. Otherwise the fallback replaces
        // both values together.
        if (uname != null && !TextUtils.isEmpty(uname.machine) && !TextUtils.isEmpty(uname.release)) {
            model = uname.machine
            version = uname.release
        }

        // Fall back to the JVM properties when uname gives nothing usable
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(version)) {
            // A SecurityException leaves the value null, which is later written as an empty
            // string.
            model = try {
                System.getProperty("os.arch")
            } catch (_: SecurityException) {
                null
            }

            version = try {
                System.getProperty("os.version")
            } catch (_: SecurityException) {
                null
            }
        }

        try {
            kernelObj.put("architecture", if (TextUtils.isEmpty(model)) "" else model)
            kernelObj.put("version", if (TextUtils.isEmpty(version)) "" else version)
        } catch (_: JSONException) {
            // Ignore
        }
    } catch (_: Throwable) {
        // Ignore
    }

    out.put("kernelInfo", kernelObj)
}
