/*
 * When cpuCount is enabled, counts the entries under /sys/devices/system/cpu that CpuFileFilter
 * accepts with the pattern cpu[0-9]+ and writes that count as a string.
 */
package unnamed

import org.json.JSONObject
import java.io.File
import java.util.regex.Pattern

internal class CpuCountCollector(private val event: AppActiveEvent, private val json: JSONObject) {
    fun collect() {
        if (event.featureFlagsProvider.get().isEnabled("cpuCount")) {
            val cpuCount = try {
                // A null listing or any thrown error falls back to a count of 1.
                File("/sys/devices/system/cpu/").listFiles(CpuFileFilter(Pattern.compile("cpu[0-9]+")))?.size ?: 1
            } catch (e: Throwable) {
                1
            }
            json.put("cpuCount", cpuCount.toString())
        }
    }
}
