/*
 * Robolectric tests for NetworkEventCollector.tryCollect, which fills a JSON payload from the
 * shadowed connectivity and wifi services, one section for each part turned on in the Defaults
 * config. They also check that getData gives a trimmed version of that payload. setUp runs both
 * before and after each test, so the default config is reloaded and a test that loads its own
 * config leaves nothing behind.
 */
package unnamed

import android.Manifest
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class NetworkEventCollectorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(ConnectivityManager::class.java)

    @Before
    @After
    fun setUp() {
        Defaults.load()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
    }

    /**
     * Each call makes a new collector and blocks until tryCollect has finished, so the returned
     * payload is complete.
     */
    private fun collect(): NetworkEventCollector = NetworkEventCollector().also { runBlocking { it.tryCollect(app) } }

    /**
     * An empty transports list gives capabilities with no transport; the INTERNET capability is
     * added unless internet is false.
     */
    private fun caps(vararg transports: Int, internet: Boolean = true): NetworkCapabilities =
        ShadowNetworkCapabilities.newInstance().also { c ->
            transports.forEach { shadowOf(c).addTransportType(it) }
            if (internet) shadowOf(c).addCapability(NET_CAPABILITY_INTERNET)
        }

    @Test
    fun collectFillsConfiguredSectionsAndGetDataTrims() {
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps(TRANSPORT_WIFI))
        shadowOf(cm).setLinkProperties(cm.activeNetwork, LinkProperties().apply { interfaceName = "wlan0" })
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { ipAddress = 0x0100A8C0; leaseDuration = 60 })
        val event = collect()
        val p = event.payload
        listOf("interfaces", "networks", "wifi", "proxy", "trafficStats").forEach { assertTrue(it, p.has(it)) }
        val net = p.getJSONArray("networks").getJSONObject(0)
        assertEquals("wlan0", net.getString("iface"))
        // trans holds the transport names as a JSON array.
        assertEquals("[\"WIFI\"]", net.getJSONArray("trans").toString())
        assertTrue(net.getBoolean("active"))
        assertEquals("WiFi", p.getString("currentNetworkType"))
        assertEquals("192.168.0.1", p.getJSONObject("wifi").getJSONObject("dhcp").getString("ipAddr"))

        val data = event.getData()
        // getData drops trafficStats and the DHCP lease duration but keeps currentNetworkType,
        // while the payload itself keeps everything.
        assertFalse(data.has("trafficStats"))
        assertFalse(data.getJSONObject("wifi").getJSONObject("dhcp").has("leaseDur"))
        assertTrue(data.has("currentNetworkType"))
    }

    @Test
    fun wifiAddressIsWrittenUnlessZero() {
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        val info = ShadowWifiInfo.newInstance()
        wifi.setConnectionInfo(info)
        // A WifiInfo with no address set is expected to produce no ipAddr key.
        assertFalse(collect().payload.getJSONObject("wifi").has("ipAddr"))
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.200")) // a negative int: last octet high
        assertEquals("192.168.1.200", collect().payload.getJSONObject("wifi").getString("ipAddr"))
    }

    @Test
    fun unconfiguredSectionsAreLeftOut() {
        // Turns on only the proxy section in network_v2; the sections not named there must be
        // missing from the payload even though the services have data for them.
        Defaults.load("""{"settings": {}, "maxEventSize": 1, "network_v2": {"proxy": true}}""".byteInputStream())
        val p = collect().payload
        assertTrue(p.has("proxy"))
        listOf("interfaces", "networks", "wifi", "trafficStats").forEach { assertFalse(it, p.has(it)) }
    }

    @Test
    fun currentNetworkTypeJoinsTransportsElseFallsBack() {
        val active = cm.activeNetwork
        shadowOf(cm).setNetworkCapabilities(active, caps(TRANSPORT_WIFI, TRANSPORT_VPN))
        // Both transports of the active network appear in the type, joined by an underscore.
        assertEquals("WiFi_VPN", collect().payload.getString("currentNetworkType"))
        // an active network without internet is offline, without asking the legacy info
        shadowOf(cm).setNetworkCapabilities(active, caps(TRANSPORT_WIFI, internet = false))
        assertEquals("Offline", collect().payload.getString("currentNetworkType"))
        // no listed transport: the legacy network info decides
        shadowOf(cm).setNetworkCapabilities(active, caps())
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED))
        // The legacy info's type ETHERNET, when connected, is expected to give "Ethernet".
        assertEquals("Ethernet", collect().payload.getString("currentNetworkType"))
    }
}
