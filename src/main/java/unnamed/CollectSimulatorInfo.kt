/*
 * When the "isSimulator" flag is enabled, estimates whether the app runs in an emulator and writes
 * "true", "false" or "unknown" as a string. One exact combination of build properties goes
 * straight to "true". Otherwise seven groups of build-property checks each add one point. The
 * total is cached in SimulatorCheck.score, so later calls skip the checks.
 */
package unnamed

import android.os.Build
import org.json.JSONObject

internal fun collectSimulatorInfo(collector: AppActiveEvent, out: JSONObject) {
    val flags = collector.featureFlagsProvider.get()
    if (!flags.isEnabled("isSimulator")) {
        return
    }

    val simulatorVal = try {
        if (
            try {
                Build.VERSION.RELEASE == "4.4.2" &&
                Build.BRAND.equals("xiaomi", ignoreCase = true) &&
                Build.MANUFACTURER.equals("Lenovo", ignoreCase = true) &&
                Build.BOOTLOADER.equals("Nox", ignoreCase = true) &&
                Build.SERIAL.equals("Nox", ignoreCase = true)
            } catch (_: Exception) {
                false
            }
        ) {
            "true"
        } else {
            var score = 0
            // The score is computed once and cached
            if (SimulatorCheck.score < 0) {
                // Each of the seven groups adds at most one point, so the score ranges from 0 to
                // 7.
                if (Build.PRODUCT in arrayOf(
                        "sdk",
                        "google_sdk",
                        "sdk_google_phone_x86",
                        "sdk_x86",
                        "vbox86p",
                        "remix_x86_64",
                        "gce_x86_phone"
                    )
                ) {
                    score += 1
                }
                if (Build.MANUFACTURER == "unknown" || Build.MANUFACTURER == "Genymotion") {
                    score += 1
                }
                if (Build.BRAND == "generic" || Build.BRAND == "generic_x86" || Build.BRAND == "Jide") {
                    score += 1
                }
                if (
                    Build.DEVICE == "generic" ||
                    Build.DEVICE == "generic_x86" ||
                    Build.DEVICE == "vbox86p" ||
                    Build.DEVICE == "gce_x86" ||
                    Build.DEVICE == "remix_x86_64"
                ) {
                    score += 1
                }
                if (
                    Build.MODEL == "sdk" ||
                    Build.MODEL == "google_sdk" ||
                    Build.MODEL == "Android SDK built for x86" ||
                    Build.MODEL == "GCE x86 phone"
                ) {
                    score += 1
                }
                if (
                    Build.HARDWARE == "goldfish" ||
                    Build.HARDWARE == "vbox86" ||
                    Build.HARDWARE == "gce_x86" ||
                    Build.HARDWARE == "remix_x86_64"
                ) {
                    score += 1
                }
                if (
                    Build.FINGERPRINT.contains("generic/sdk/generic") ||
                    Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86") ||
                    Build.FINGERPRINT.contains("generic/google_sdk/generic") ||
                    Build.FINGERPRINT.contains("Android/sdk_google_phone_x86/generic_x86") ||
                    Build.FINGERPRINT.contains("generic/vbox86p/vbox86p") ||
                    Build.FINGERPRINT.contains("generic/gce_x86_phone/gce_x86") ||
                    Build.FINGERPRINT.contains("Jide/remix_x86_64/remix_x86_64:6.0.1")
                ) {
                    score += 1
                }

                SimulatorCheck.score = score
            }

            // More than four matching groups are needed for "true", so a score of 5 gives "true"
            // and 4 gives "false".
            if (SimulatorCheck.score <= 4) {
                "false"
            } else {
                "true"
            }

        }
    } catch (_: Exception) {
        "unknown"
    }
    // The result is "unknown" only when the scoring or the cache access throws.
    out.put("isSimulator", simulatorVal)
}
