/*
 * When totalMemoryCapacity is enabled, writes the device's total memory in bytes, as a string,
 * under that key. It uses ActivityManager.MemoryInfo.totalMem, or parses the first line of
 * /proc/meminfo when no ActivityManager is returned; any thrown error writes -2.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import org.json.JSONObject
import java.io.RandomAccessFile

internal class TotalMemoryCollector(private val context: Context, private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("totalMemoryCapacity")) {
            val totalMemory = try {
                val activityManager = SystemUtils.getSystemService(context, Context.ACTIVITY_SERVICE, ActivityManager::class.java)
                if (activityManager != null) {
                    ActivityManager.MemoryInfo().apply(activityManager::getMemoryInfo).totalMem
                } else {
                    RandomAccessFile("/proc/meminfo", "r").use {
                        // A first line like MemTotal:   3809228 kB is cut at " kB", its last
                        // space-separated token 3809228 is taken, and times 1024 gives 3900649472
                        // bytes.
                        it.readLine().split(" kB")[0].split(" ").let { mem ->
                            mem.last().toInt() * 1024L
                        }
                    }
                }
            } catch (e: Throwable) {
                -2L
            }
            json.put("totalMemoryCapacity", totalMemory.toString())
        }
    }
}
