package mobi.quarero.fastip

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AnalyticsStandIn
import standin.ExternalIpServer
import standin.LoopbackCert
import unnamed.NetworkInfoCollector
import unnamed.NsdEventBus

/**
 * The start command (README): brings the stand-in servers up on loopback, runs MainActivity in
 * Robolectric and prints what the main screen shows. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val externalIp = ExternalIpServer.start(0)
        val analytics = AnalyticsStandIn.start(0)
        LoopbackCert.trustInThisJvm()
        System.setProperty(NsdEventBus.URL_PROPERTY, analytics.url())
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(NetworkInfoCollector.SETTINGS, 0).edit().putString(
            NetworkInfoCollector.EXTERNAL_IP_URL, "http://127.0.0.1:${externalIp.address.port}/"
        ).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val data = activity.findViewById<View>(R.id.data)
        val error = activity.findViewById<View>(R.id.error)
        val end = System.currentTimeMillis() + 30_000
        while (data.visibility != View.VISIBLE && error.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("=== ${activity.getString(R.string.app_name)} ===")
        if (data.visibility != View.VISIBLE) println(activity.getString(R.string.no_connection))
        else {
            println("${activity.getString(R.string.external_ip)}: ${activity.findViewById<TextView>(R.id.externalIp).text}")
            for (id in intArrayOf(R.id.connectionType, R.id.internalIp, R.id.hostName, R.id.dns, R.id.addressView)) {
                val item = activity.findViewById<ItemView>(id)
                val title = item.findViewById<TextView>(R.id.title).text
                if (title.isNotEmpty()) println("$title: ${item.findViewById<TextView>(R.id.value).text}")
            }
        }
        Thread.sleep(3_000) // the analytics stand-in prints the events the SDK delivers
        analytics.stop()
        externalIp.stop(0)
    }
}
