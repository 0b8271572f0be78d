package unnamed

import android.content.Context
import android.net.ConnectivityManager
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.URL
import mobi.quarero.fastip.R

object NetworkInfoCollector {

    /** The app's settings; EXTERNAL_IP_URL there overrides the R.string.external_ip_url default. */
    const val SETTINGS = "settings"
    const val EXTERNAL_IP_URL = "external_ip_url"

    /**
     * Reads the active network's type, its first IPv4 address (from the network's link, else from
     * the first interface that is up), that address's host name and the DNS servers; a value that
     * can't be read is given the unknown labels. Asks the external-IP service for the external IP.
     */
    fun collectNetworkInfo(context: Context, unknownAddress: String, unknownName: String): NetworkInfoResult {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val link = manager.getLinkProperties(manager.activeNetwork)
        val internal = link?.linkAddresses?.map { it.address }?.firstOrNull { it is Inet4Address }
            ?: NetworkInterface.getNetworkInterfaces().asSequence().filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.asSequence() }.firstOrNull { it is Inet4Address }
        val dns = link?.dnsServers?.joinToString(", ") { it.hostAddress!! }
        return NetworkInfoResult(
            externalIp(context),
            internal?.hostAddress ?: unknownAddress,
            manager.activeNetworkInfo?.type ?: -1,
            internal?.hostName ?: unknownName,
            if (dns.isNullOrEmpty()) unknownAddress else dns
        )
    }

    private fun externalIp(context: Context): String? = runCatching {
        val url = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
            .getString(EXTERNAL_IP_URL, null) ?: context.getString(R.string.external_ip_url)
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        try {
            connection.inputStream.bufferedReader().use { it.readText().trim() }
        } finally {
            connection.disconnect()
        }
    }.getOrNull()?.ifEmpty { null }
}
