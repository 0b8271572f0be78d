/*
 * Builds the "bat" JSON object when the feature flags contain the "bat" key. Level and charging
 * state come from the sticky battery-changed broadcast, or from BatteryManager properties when no
 * broadcast is available. Capacity comes from a reflective call on the platform's internal power
 * profile. Read failures are swallowed, so fields fall back to -1 or are left out instead of
 * stopping collection.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import org.json.JSONException
import org.json.JSONObject

internal fun collectBatteryInfo(collector: AppActiveEvent, context: Context, out: JSONObject) {
    val flags = collector.featureFlagsProvider.get()
    if (!flags.keys.contains("bat")) return

    // A level of -1 means unknown. A null charging state means "isCharging" is left out of the
    // output.
    var level = -1
    var isCharging: Boolean? = null

    try {
        // Registering with a null receiver subscribes to nothing and returns the last sticky
        // battery intent, or null if there is none.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (battery == null) {
            val bm = SystemUtils.getSystemService(context, Context.BATTERY_SERVICE, BatteryManager::class.java)
            if (bm != null) {
                val value = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                if (value >= 0) {
                    level = value
                }

                // Only the charging and not-charging statuses are mapped. Any other status, such
                // as discharging or full, leaves isCharging null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    when (bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)) {
                        BatteryManager.BATTERY_STATUS_CHARGING -> isCharging = true
                        BatteryManager.BATTERY_STATUS_NOT_CHARGING -> isCharging = false
                    }
                }
            }
        } else {
            val systemBatteryLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val systemBatteryScale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
            val plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)

            // The level is scaled to a percentage and truncated, so level 45 on scale 50 gives 90.
            level = when {
                systemBatteryLevel == -1 || systemBatteryScale == 0 -> -1
                else -> ((systemBatteryLevel.toDouble() / systemBatteryScale.toDouble()) * 100).toInt()
            }

            // A missing plug extra gives null, 0 means unplugged, and any plug type counts as
            // charging.
            isCharging = when (plugged) {
                -1 -> null
                0 -> false
                else -> true
            }
        }
    } catch (_: Throwable) {
        // Ignore
    }

    val batteryObj = JSONObject()
    try {
        batteryObj.put("level", level)
    } catch (_: JSONException) {
        // Ignore
    }

    isCharging?.let {
        try {
            batteryObj.put("isCharging", it)
        } catch (_: JSONException) {
            // Ignore
        }
    }

    // Stays -1 when the reflective lookup fails or returns something other than a Double. A Double
    // is truncated toward zero.
    var batteryCapacity: Long = -1

    try {
        val cls = Class.forName("com.android.internal.os.PowerProfile")
        val ctor = cls.getConstructor(Context::class.java)
        val powerProfile = ctor.newInstance(context)

        val getAveragePowerMethod = cls.getMethod("getAveragePower", String::class.java)
        val value = getAveragePowerMethod.invoke(powerProfile, "battery.capacity")

        if (value is Double) {
            batteryCapacity = value.toLong()
        }
    } catch (_: Throwable) {
        // Ignore
    }

    try {
        batteryObj.put("capacity", batteryCapacity)
    } catch (_: JSONException) {
        // Ignore
    }

    out.put("bat", batteryObj)
}
