/*
 * End-to-end Robolectric tests of event delivery to a local analytics service that collects every
 * received event in a queue. Before each test, its certificate is trusted and its URL is set as
 * the EventBus target. Tests start the bus or an activity and then wait for matching events, or
 * send raw requests through a RequestQueue to check retry counts, timing and error reporting. The
 * service's failNext counter makes the next N requests fail.
 */
package unnamed

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import mobi.quarero.fastip.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import standin.AnalyticsStandIn
import standin.LoopbackCert

@RunWith(RobolectricTestRunner::class)
class DeliveryTest {
    private val standIn = AnalyticsStandIn.start(0)
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Both steps must come before the bus starts: trust first so the TLS connection succeeds,
        // then the URL so events reach this service.
        LoopbackCert.trustInThisJvm()
        System.setProperty(EventBus.URL_PROPERTY, standIn.url())
    }

    @After
    fun stop() = standIn.stop()

    /** The next event of that type the stand-in receives (that also passes [check]). */
    private fun await(type: String, check: (JSONObject) -> Boolean = { true }): JSONObject {
        // One 30 s deadline covers all polls. Events that do not match are dropped, not requeued.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // The poll wait shrinks as the deadline nears, and a null result means time ran out.
            val event = standIn.events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                ?: throw AssertionError("no $type event")
            if (event.getString("type") == type && check(event.getJSONObject("data"))) return event
        }
    }

    /**
     * Polls every 50 ms and fails once 20 s have passed.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    @Test
    fun startEventsAndAppEventsReachTheService() {
        EventBus.start(app)
        // await discards every event it skips, so these types must arrive in this order, or a
        // later await will miss one.
        for (type in listOf("app_active", "network_v2", "device_info", "network_info", "screen_size", "locale",
                "battery", "session", "sdk_version", "app_install", "app_run", "screen_view")) {
            await(type)
        }
        Analytics.track(AnalyticsScreen.HELP, "about screen")
        await("screen_view") { it.optString("name") == "about screen" }
    }

    @Test
    fun activitiesAreTrackedFromTheLaunchingOneAndALongBackgroundSendsAppActiveAgain() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("fastip://open?ref=mail"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // its referrer and the screen views of its creation and its resume, in any order
        val wanted = mutableListOf("referrer" to "fastip://open?ref=mail", "track" to MainActivity::class.java.name,
            "track" to MainActivity::class.java.name)
        while (wanted.isNotEmpty()) {
            val event = standIn.events.poll(30, TimeUnit.SECONDS) ?: throw AssertionError("missing $wanted")
            wanted.remove(event.getString("type") to event.getJSONObject("data").optString("value"))
        }
        activity.pause().stop()
        // Sleeping the full background timeout makes the next start count as a new activation. The
        // queue is cleared so an earlier app_active cannot satisfy the await.
        Thread.sleep(AppLifecycleDataPlugin.BACKGROUND_TIMEOUT_MS)
        standIn.events.clear()
        activity.start()
        await("app_active")
    }

    @Test
    fun servicesFoundOnTheNetworkAreReported() {
        ConnectivityDetector.state.value = NetworkEvent(4, null) // no network yet, as in a new process
        // The subscriber count before the app starts lets the test see the NSD plugin begin
        // collecting the connectivity state.
        val collectors = ConnectivityDetector.state.subscriptionCount.value
        Robolectric.buildActivity(MainActivity::class.java).setup() // the app's start registers the plugin
        until { ConnectivityDetector.state.subscriptionCount.value > collectors }
        Thread.sleep(200) // the plugin has seen the state without a network
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A network then becomes available on every registered callback, which should make the
        // plugin start discovery.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(7)) }
        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        // Each step waits for the plugin to register its listener before the matching callback is
        // fired.
        until { nsd.getDiscoveryListeners("_http._tcp").orEmpty().isNotEmpty() }
        val found = NsdServiceInfo().apply { serviceName = "printer"; serviceType = "_http._tcp" }
        nsd.getDiscoveryListeners("_http._tcp").orEmpty().forEach { it.onServiceFound(found) }
        until { nsd.getResolveListeners(found).orEmpty().isNotEmpty() }
        // Host and port are set only before resolution, and the reported event must carry port
        // 631.
        found.host = InetAddress.getLoopbackAddress()
        found.port = 631
        nsd.getResolveListeners(found).orEmpty().forEach { it.onServiceResolved(found) }
        val event = await("nsd_service") { it.getString("name") == "printer" }
        assertEquals(631, event.getJSONObject("data").getInt("port"))
    }

    @Test
    fun aSecondRegisterFollowsTheNetworkNoSecondTime() {
        val collectors = ConnectivityDetector.state.subscriptionCount.value
        // Two register calls must add just one subscription to the connectivity state.
        NsdDataPlugin.Factory.create(app)!!.apply { register(); register() }
        until { ConnectivityDetector.state.subscriptionCount.value > collectors }
        // The pause gives a second, duplicate subscription time to appear before the count is
        // checked.
        Thread.sleep(200)
        assertEquals(collectors + 1, ConnectivityDetector.state.subscriptionCount.value)
    }

    /**
     * Sends a gzip-marked body request with type "x", and the callback puts each response into
     * results.
     */
    private fun send(queue: RequestQueue, results: LinkedBlockingQueue<NetworkResponse>, url: String = standIn.url()) =
        queue.enqueue(BodyRequest(url, hashMapOf("Content-Encoding" to "gzip"), JSONObject().put("type", "x")) { response, _ ->
            results.add(response)
        })

    @Test
    fun failedSendsAreRetriedEverySecondUpToTheConfiguredMaximum() {
        Defaults.load()
        val queue = RequestQueue(HttpConfig(), HttpTransport())
        val results = LinkedBlockingQueue<NetworkResponse>()
        // Two failures and then a success, with one retry per second, takes at least 2000 ms and
        // three requests in all.
        standIn.failNext.set(2)
        val started = System.currentTimeMillis()
        send(queue, results)
        assertTrue(results.poll(20, TimeUnit.SECONDS)!!.isSuccessful)
        assertTrue(System.currentTimeMillis() - started >= 2000)
        assertEquals(3, standIn.requests.get())
        assertEquals("x", standIn.events.single().getString("type"))
        // NETWORK_MAX_RETRIES is 3: one send and three retries, then the failure is handed on
        standIn.failNext.set(100)
        send(queue, results)
        assertEquals(500, results.poll(20, TimeUnit.SECONDS)!!.code)
        // 3 requests from the first send, plus one try and three retries here, gives 7.
        assertEquals(7, standIn.requests.get())
        until { queue.pendingCount.get() == 0 } // the callback runs before the count drops
    }

    @Test
    fun unreachableServiceIsAQueueErrorWithoutRetry() {
        val queue = RequestQueue(HttpConfig(), HttpTransport())
        val results = LinkedBlockingQueue<NetworkResponse>()
        // With the service stopped, the connection fails outright, and the result is a queue error
        // with no retry.
        standIn.stop()
        send(queue, results)
        assertTrue(results.poll(20, TimeUnit.SECONDS)!!.error!!.startsWith("Error queuing request"))
        until { queue.pendingCount.get() == 0 } // the callback runs before the count drops
    }

    @Test
    fun busReportsASendThatRanOutOfRetries() {
        EventBus.start(app)
        await("app_active")
        // From here on every request fails. The submitted error report runs out of retries, and
        // the bus logs that failure under the SDK tag.
        standIn.failNext.set(100)
        EventBus.instance.apply { track(ErrorReport("disk full", "")); submit() }
        until { ShadowLog.getLogsForTag("SDK").any { it.msg.contains("sending error_report failed") } }
    }
}
