/*
 * Robolectric tests of MainActivity against a local HTTP server that answers the external-IP
 * look-up, with the active network's link properties faked to give the internal IP and DNS server.
 * Each test starts the server and writes its URL into the app's settings before launching the
 * activity. Loading finishes on other threads, so checks run through await, which idles the main
 * looper and sleeps between tries. Permissions, the last known location and the link properties
 * are changed between launches to drive the permission dialog, the error view, refreshes and the
 * saved history rows.
 */
package mobi.quarero.fastip

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.app.Dialog
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import standin.ExternalIpServer
import unnamed.IpRepository
import unnamed.NetworkInfoCollector

/** Geocodes every point to "lat lon". */
@Implements(Geocoder::class)
class PlaceShadow {
    /**
     * Robolectric calls this in place of Geocoder.getFromLocation, so the single address line is
     * just the two coordinates; latitude 1.5 and longitude 2.5 give "1.5 2.5".
     */
    @Implementation
    fun getFromLocation(lat: Double, lon: Double, max: Int) =
        listOf(Address(Locale.US).apply { setAddressLine(0, "$lat $lon") })
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceShadow::class])
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(ConnectivityManager::class.java)
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // URL is built.
        server = ExternalIpServer.start(0)
        app.getSharedPreferences(NetworkInfoCollector.SETTINGS, 0).edit()
            .putString(NetworkInfoCollector.EXTERNAL_IP_URL, "http://127.0.0.1:${server.address.port}/").commit()
        link("10.0.0.7", "192.0.2.53")
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Replaces the active network's link properties; the /8 is only the prefix length, and the
     * tests read back the bare address and DNS server.
     */
    private fun link(ip: String, dns: String) = shadowOf(cm).setLinkProperties(cm.activeNetwork, LinkProperties().apply {
        addLinkAddress(LinkAddress("$ip/8"))
        addDnsServer(InetAddress.getByName(dns))
    })

    /**
     * Without this grant the location is not read and no history row is saved.
     */
    private fun grant() = shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_NETWORK_STATE)

    /**
     * setup drives the activity through create, start and resume, so the first load has already
     * been started on return.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun MainActivity.value(id: Int) =
        findViewById<View>(id).findViewById<TextView>(R.id.value).text.toString()

    /**
     * Polls up to 1600 times at 25 ms, about 40 s, idling the main looper first each round so
     * results posted from worker threads reach the views before check runs.
     */
    private fun await(check: () -> Boolean) {
        repeat(1600) { // up to 40 s: the host-name look-up may wait on DNS
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    /**
     * Loaded means the data view is shown and the progress view is gone.
     */
    private fun loaded(a: MainActivity) = await { a.shown(R.id.data) && !a.shown(R.id.progress) }

    @Test
    fun mainScreenShowsTheNetwork() {
        val a = launch().get()
        loaded(a)
        assertEquals("127.0.0.1", a.findViewById<TextView>(R.id.externalIp).text.toString())
        assertEquals(a.getString(R.string.mobile), a.value(R.id.connectionType))
        assertEquals("10.0.0.7", a.value(R.id.internalIp))
        assertEquals("192.0.2.53", a.value(R.id.dns))
        // without location permission nothing is recorded
        assertEquals(0, IpRepository.load().size)
    }

    @Test
    fun withoutTheExternalIpServiceTheRestShowsAndNoRowIsSaved() {
        // With the server stopped before launch the external look-up fails; the other values still
        // show, and even with permissions granted no row is saved.
        server.stop(0)
        grant()
        val a = launch().get()
        loaded(a)
        assertEquals("", a.findViewById<TextView>(R.id.externalIp).text.toString())
        assertEquals("10.0.0.7", a.value(R.id.internalIp))
        assertEquals(0, IpRepository.load().size)
    }

    @Test
    fun errorViewWhenOfflineOrTheTypeIsUnknown() {
        // With no active network the error view is already shown when launch returns, so it is
        // asserted without waiting.
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = launch().get()
        assertTrue(offline.shown(R.id.error) && !offline.shown(R.id.progress))
        // A connected VPN network counts as an unknown type; its error view appears only after
        // loading, hence the await.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED))
        val vpn = launch().get()
        await { vpn.shown(R.id.error) && !vpn.shown(R.id.progress) }
    }

    @Test
    fun refreshByButtonAndByBroadcastOnlyWhileResumed() {
        val controller = launch()
        val a = controller.get()
        loaded(a)
        // A new DNS server before each refresh makes the changed value the proof that a reload
        // happened.
        link("10.0.0.7", "192.0.2.54")
        a.findViewById<View>(R.id.refresh).performClick()
        await { a.value(R.id.dns) == "192.0.2.54" }
        link("10.0.0.7", "192.0.2.55")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        await { a.value(R.id.dns) == "192.0.2.55" }
        // After pause the same broadcast must not start a load, so the progress view stays hidden
        // once the looper is idle.
        controller.pause()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!a.shown(R.id.progress))
    }

    /**
     * Clicks a button of the latest AlertDialog and idles the looper so its click handler has run.
     */
    private fun dialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun permissionDialogOkRequestsBothCancelNothing() {
        // Without permissions the launch shows an explanation dialog; OK requests both permissions
        // in this order.
        val ok = launch().get()
        dialogButton(Dialog.BUTTON_POSITIVE)
        assertEquals(listOf(ACCESS_COARSE_LOCATION, ACCESS_NETWORK_STATE),
            shadowOf(ok).lastRequestedPermission.requestedPermissions.toList())
        val cancel = launch().get()
        dialogButton(Dialog.BUTTON_NEGATIVE)
        assertNull(shadowOf(cancel).lastRequestedPermission)
        // the history menu asks again instead of opening the screen
        val shown = ShadowDialog.getShownDialogs().size
        // Once denied, the history menu item shows the dialog again, so one more dialog is
        // counted, and OK then requests both permissions.
        shadowOf(cancel).clickMenuItem(R.id.action_history)
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        dialogButton(Dialog.BUTTON_POSITIVE)
        assertEquals(2, shadowOf(cancel).lastRequestedPermission.requestedPermissions.size)
    }

    @Test
    fun requestGoesOutDirectlyWhenTheRationaleApplies() {
        // When the rationale applies, the request goes out at once and no dialog is shown.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true)
        val a = launch().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(2, shadowOf(a).lastRequestedPermission.requestedPermissions.size)
    }

    /**
     * Sets the network provider's last known location with longitude fixed at 2.5, which the
     * geocoder shadow turns into "lat 2.5".
     */
    private fun located(lat: Double) = shadowOf(app.getSystemService(LocationManager::class.java))
        .setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = lat; longitude = 2.5 })

    @Test
    fun historyRowOnlyForANewNetworkWithTheGeocodedAddress() {
        grant()
        located(1.5)
        val a = launch().get()
        loaded(a)
        assertEquals("1.5 2.5", a.value(R.id.addressView))
        // A different location on the same network still shows the first address, 1.5 2.5, since
        // no new row is made for that network.
        located(3.5)
        val same = launch().get()
        loaded(same)
        assertEquals("1.5 2.5", same.value(R.id.addressView))
        // A new internal IP counts as a new network, so this third launch adds the second row.
        link("10.0.0.8", "192.0.2.53")
        loaded(launch().get())
        val rows = IpRepository.load()
        // Rows come back in save order, oldest first, one for each distinct network.
        assertEquals(listOf("10.0.0.7", "10.0.0.8"), rows.map { it.internal })
        assertEquals("1.5 2.5", rows[0].locationName)
        assertEquals(1.5, rows[0].location!!.latitude, 0.0)
        assertEquals(ConnectivityManager.TYPE_MOBILE, rows[1].type)
        // the history menu opens the history screen once permitted
        shadowOf(a).clickMenuItem(R.id.action_history)
        assertEquals(HistoryActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
