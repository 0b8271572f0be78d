package unnamed

/** networkType is a ConnectivityManager.TYPE_* value; externalIp is null when it can't be had. */
data class NetworkInfoResult(
    val externalIp: String?,
    val internalIp: String,
    val networkType: Int,
    val hostName: String,
    val dns: String
)
