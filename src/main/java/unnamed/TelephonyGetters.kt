package unnamed

import android.telephony.TelephonyManager

// Telephony values for JsonUtils.processJSONPropertyAndAdd, each picked by its index. A missing
// manager throws, which the caller records as "FAILURE".

/** 0 SIM carrier name, 1 type allocation code, 2 network roaming, 3 SIM MCC. */
class PhoneIdentityGetter(private val tm: TelephonyManager?, private val which: Int) : () -> Any? {
    override fun invoke(): Any? = with(tm!!) {
        when (which) { 0 -> simOperatorName; 1 -> typeAllocationCode; 2 -> isNetworkRoaming; else -> simOperator?.take(3) }
    }
}

/** 0 phone type, 1 SIM-specific carrier name, 2 manufacturer code, 3 network country. */
class PhoneInfoGetter(private val tm: TelephonyManager?, private val which: Int) : () -> Any? {
    override fun invoke(): Any? = with(tm!!) {
        when (which) { 0 -> phoneType; 1 -> simSpecificCarrierIdName; 2 -> manufacturerCode; else -> networkCountryIso }
    }
}

/** 0 data network type, 1 data roaming enabled, 2 network MCC, 3 SIM country. */
class NetworkInfoGetter(private val tm: TelephonyManager?, private val which: Int) : () -> Any? {
    override fun invoke(): Any? = with(tm!!) {
        when (which) { 0 -> dataNetworkType; 1 -> isDataRoamingEnabled; 2 -> networkOperator?.take(3); else -> simCountryIso }
    }
}

/** 0 SIM MNC, 1 network operator name, 2 network MNC. */
class OperatorInfoGetter(private val tm: TelephonyManager?, private val which: Int) : () -> Any? {
    override fun invoke(): Any? = with(tm!!) {
        when (which) { 0 -> simOperator?.drop(3); 1 -> networkOperatorName; else -> networkOperator?.drop(3) }
    }
}
