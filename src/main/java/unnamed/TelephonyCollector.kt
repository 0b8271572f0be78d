/*
 * Adds mobile-network fields to the event's payload, controlled by the mobileNet config and its
 * tel, sub and tc subsections. Most keys are added through JSONUtils.processJSONPropertyAndAdd
 * with a getter object built from the TelephonyManager and an integer. Remaining tel- and
 * sub-driven values go through JSONUtils.fillAll, and isInCall is written directly. One catch-all
 * wraps the whole body, so a failure stops every step after it.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import org.json.JSONException
import org.json.JSONObject

fun collectTelephony(context: Context, event: AppActiveEvent) {
    // Writes go into event.payload in place, and the function returns nothing.
    val json = event.payload
    
    try {
        val configMobileNet = JsonSettings.getFields("mobileNet")
        // Without a mobileNet config, all three subsections are null: every default-on field below
        // is attempted, simSpecificCarrier and isInCall are skipped.
        val mobileNet = if (configMobileNet != null) {
            JsonSettings.getValue(configMobileNet, "tel", JSONObject::class.java)
        } else {
            null
        }
        val sim = if (configMobileNet != null) {
            JsonSettings.getValue(configMobileNet, "sub", JSONObject::class.java)
        } else {
            null
        }
        val call = if (configMobileNet != null) {
            JsonSettings.getValue(configMobileNet, "tc", JSONObject::class.java)
        } else {
            null
        }

        // Either service may be null; the getters receive telephonyManager unchecked, and only
        // fillAll and the isInCall block check for null.
        val telephonyManager = SystemUtils.getSystemService(
            context,
            Context.TELEPHONY_SERVICE,
            TelephonyManager::class.java
        )
        
        val telecomManager = SystemUtils.getSystemService(
            context,
            Context.TELECOM_SERVICE,
            TelecomManager::class.java
        )

        // typeAllocationCode and manufacturerCode are attempted only on API 26 (O) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // optBoolean with a true fallback makes each field opt-out: for example, a tel of
            // {"phoneType": false} drops only phoneType, and every other field stays on.
            if (mobileNet == null || mobileNet.optBoolean("typeAllocationCode", true)) {
                // The getter class together with its integer decides the value; for example,
                // PhoneInfoGetter appears with 2, 0, 3 and 1 for four different keys.
                JSONUtils.processJSONPropertyAndAdd(
                    json,
                    "typeAllocationCode",
                    PhoneIdentityGetter(telephonyManager, 1)
                )
            }
            if (mobileNet == null || mobileNet.optBoolean("manufacturerCode", true)) {
                JSONUtils.processJSONPropertyAndAdd(
                    json,
                    "manufacturerCode",
                    PhoneInfoGetter(telephonyManager, 2)
                )
            }
        }
        
        if (mobileNet == null || mobileNet.optBoolean("networkType", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "networkType",
                NetworkInfoGetter(telephonyManager, 0)
            )
        }
        if (mobileNet == null || mobileNet.optBoolean("phoneType", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "phoneType",
                PhoneInfoGetter(telephonyManager, 0)
            )
        }
        if (mobileNet == null || mobileNet.optBoolean("isRoaming", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "isRoaming",
                PhoneIdentityGetter(telephonyManager, 2)
            )
        }
        // isDataRoaming also needs API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (mobileNet == null || mobileNet.optBoolean(
                "isDataRoaming",
                true
            ))
        ) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "isDataRoaming",
                NetworkInfoGetter(telephonyManager, 1)
            )
        }
        if (mobileNet == null || mobileNet.optBoolean("netOperator", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "netOperator",
                OperatorInfoGetter(telephonyManager, 1)
            )
        }
        if (mobileNet == null || mobileNet.optBoolean("netIcc", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "netIcc",
                PhoneInfoGetter(telephonyManager, 3)
            )
        }
        if (mobileNet == null || mobileNet.optBoolean("netMcc", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "netMcc",
                NetworkInfoGetter(telephonyManager, 2)
            )
        }
        if (mobileNet == null || mobileNet.optBoolean("netMnc", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "netMnc",
                OperatorInfoGetter(telephonyManager, 2)
            )
        }
        if (mobileNet == null || mobileNet.optBoolean("simCarrier", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "simCarrier",
                PhoneIdentityGetter(telephonyManager, 0)
            )
        }
        // simSpecificCarrier is opt-in: optBoolean without a fallback returns false, so it needs a
        // tel section with simSpecificCarrier set to true, and API 29.
        if (mobileNet != null && mobileNet.optBoolean("simSpecificCarrier") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "simSpecificCarrier",
                PhoneInfoGetter(telephonyManager, 1)
            )
        }
        if (mobileNet == null || mobileNet.optBoolean("simIcc", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "simIcc",
                NetworkInfoGetter(telephonyManager, 3)
            )
        }
        if (mobileNet == null || mobileNet.optBoolean("simMcc", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "simMcc",
                PhoneIdentityGetter(telephonyManager, 3)
            )
        }
        if (mobileNet == null || mobileNet.optBoolean("simMnc", true)) {
            JSONUtils.processJSONPropertyAndAdd(
                json,
                "simMnc",
                OperatorInfoGetter(telephonyManager, 0)
            )
        }

        // fillAll receives both the tel and sub sections, either of which may be null.
        if (telephonyManager != null) {
            JSONUtils.fillAll(
                json,
                mobileNet,
                sim,
                context,
                telephonyManager
            )
        }
        
        // isInCall is opt-in through tc.isInCall and needs the telecom service.
        if (telecomManager != null && call != null && call.optBoolean(
                "isInCall"
            )
        ) {
            var isInCall = ""
            try {
                val isInCallValue = telecomManager.isInCall()
                if (isInCallValue != null) {
                    isInCall = isInCallValue.toString()
                }
            } catch (ex: Throwable) {
                // A SecurityException is recorded as NO_PERMISSION and any other throwable as
                // FAILURE, so the key is still written when the call fails.
                isInCall = if (ex is SecurityException) {
                    "NO_PERMISSION"
                } else {
                    "FAILURE"
                }
            }

            try {
                json.put("isInCall", isInCall)
            } catch (ignore: JSONException) {
            }
        }
    } catch (error: Throwable) {
    }
}
