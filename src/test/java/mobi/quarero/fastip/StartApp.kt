package mobi.quarero.fastip

import android.Manifest
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.os.Looper
import android.view.View
import android.widget.TextView
import java.io.File
import java.net.InetAddress
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AnalyticsStandIn
import standin.ExternalIpServer
import standin.LoopbackCert
import unnamed.EventBus
import unnamed.NetworkInfoCollector

/** The start command (README): stand-ins on loopback, MainActivity in Robolectric, its values printed. */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val externalIp = ExternalIpServer.start(0)
        val analytics = AnalyticsStandIn.start(0)
        LoopbackCert.trustInThisJvm()
        System.setProperty(EventBus.URL_PROPERTY, analytics.url())
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(NetworkInfoCollector.SETTINGS, 0).edit().putString(
            NetworkInfoCollector.EXTERNAL_IP_URL, "http://127.0.0.1:${externalIp.address.port}/").commit()
        // The phone's network has this machine's DNS servers.
        val dns = File("/etc/resolv.conf").readLines().filter { it.startsWith("nameserver") }
            .map { InetAddress.getByName(it.split(Regex("\\s+"))[1]) }
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Only the DNS servers are set on the active network's link properties.
        shadowOf(cm).setLinkProperties(cm.activeNetwork, LinkProperties().apply { setDnsServers(dns) })
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val (data, error) = listOf(R.id.data, R.id.error).map { activity.findViewById<View>(it) }
        val end = System.currentTimeMillis() + 30_000
        // Stops at whichever of the data or error view shows first, or after 30 s; each round
        // sleeps and then idles the main looper.
        while (data.visibility != View.VISIBLE && error.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // An error view or a timeout both print the no-connection text.
        if (data.visibility != View.VISIBLE) println(activity.getString(R.string.no_connection))
        else {
            println("${activity.getString(R.string.external_ip)}: ${activity.findViewById<TextView>(R.id.externalIp).text}")
            for (id in intArrayOf(R.id.connectionType, R.id.internalIp, R.id.hostName, R.id.dns, R.id.addressView)) {
                val item = activity.findViewById<ItemView>(id)
                val title = item.findViewById<TextView>(R.id.title).text
                // Items whose title is empty are left out of the printout.
                if (title.isNotEmpty()) println("$title: ${item.findViewById<TextView>(R.id.value).text}")
            }
        }
        Thread.sleep(3_000) // the SDK delivers its events
        analytics.stop()
        externalIp.stop(0)
    }
}
