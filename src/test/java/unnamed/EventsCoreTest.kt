/*
 * Robolectric tests of the event model: AppActiveEvent collection under feature flags, data
 * filtering, validation by age and size, the event cache, batching and collection failures. The
 * bundled sdk_config.json is reloaded, optionally edited, before the parts that depend on it, and
 * it is restored after each test. Plain and Skipped are minimal events whose collect always fails
 * or who ask to be skipped.
 */
package unnamed

import android.content.Context
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventsCoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Loads the bundled configuration, changed by [edit]. */
    private fun config(edit: JSONObject.() -> Unit = {}) {
        // The bundled JSON is parsed, changed by edit, then loaded back through Defaults.load as a
        // stream.
        val text = Defaults::class.java.getResourceAsStream("sdk_config.json")!!.bufferedReader().readText()
        Defaults.load(JSONObject(text).apply(edit).toString().byteInputStream())
    }

    @After
    fun restore() = config()

    /**
     * Runs the event's suspend collection to completion on the test thread.
     */
    private fun collected() = AppActiveEvent().also { runBlocking { it.collect(context) } }

    private class Plain : ForterEvent(EventType.TRACK) {
        /**
         * Always fails, to exercise the wrapping of collection errors.
         */
        override suspend fun collect(context: Context) = throw IOException("no data")
    }

    private class Skipped : ForterEvent(EventType.TRACK), Event {
        override fun isSkipped() = true
        override suspend fun collect(context: Context) {}
    }

    @Test
    fun appActivePayloadHasEachEnabledKeyAndNoDisabledOne() {
        config { getJSONObject("featureFlags").put("wallpapers", true) }
        val all = collected().payload
        val flags = AppState.config!!.featureFlags.keys
        // These collectors put a null value on this device, which org.json leaves out.
        val nullValued = setOf("defaultBrowser", "deviceAppUID", "deviceType")
        // Every feature flag key must have a payload entry, except the three listed keys whose
        // values are null here.
        assertEquals(listOf<String>(), flags.filter { !all.has(it) } - nullValued)
        assertTrue(all.has("systemFeatures"))

        config {
            val off = getJSONObject("featureFlags")
            for (key in flags) off.put(key, false)
            // Setting "bat" to false is not enough, because battery is gated on the key being
            // listed at all.
            off.remove("bat") // battery is gated on the key being listed at all
            remove("sysFeatures")
        }
        val none = collected().payload
        for (key in flags) assertFalse(key, none.has(key))
        assertFalse(none.has("systemFeatures"))
        // The device UIDs are written regardless of the feature flags.
        assertTrue(none.has("deviceUIDs"))
    }

    @Test
    fun getDataDropsTheListedKeys() {
        config()
        val event = collected()
        val data = event.getData()
        // getData must drop these three keys while the payload keeps them.
        for (key in listOf("bat", "isFirstRun", "availableSystemCapacity")) {
            assertTrue(key, event.payload.has(key))
            assertFalse(key, data.has(key))
        }
        assertTrue(data.has("osBuild"))
    }

    @Test
    fun validationRejectsExpiredAndOversizeEvents() = runBlocking {
        config()
        ForterEvent.validate(AppActiveEvent())

        // A max age of -1 makes even a newly made event expired.
        config { getJSONObject("settings").put(ConfigKey.EVENT_MAX_AGE_SECONDS, -1) }
        val expired = assertThrows(EventException.EventExpired::class.java) { runBlocking { ForterEvent.validate(AppActiveEvent()) } }
        assertEquals("event app_active expired", expired.message)

        // A 20-byte limit is smaller than any collected app_active event, so validation throws
        // InvalidSize.
        config { put("maxEventSize", 20) }
        assertThrows(EventException.InvalidSize::class.java) { runBlocking { ForterEvent.validate(AppActiveEvent()) } }
        Unit
    }

    @Test
    fun cacheStoresWithExpiryKeyedByTypeAndNetworkType() {
        // With no configuration loaded, storeEvent stores nothing and returns false.
        synchronized(AppState) { AppState.config = null }
        assertFalse(EventCache.storeEvent(AppActiveEvent()))

        config()
        val before = System.currentTimeMillis()
        val event = AppActiveEvent().apply { payload.put("locale", "en") }
        assertTrue(EventCache.storeEvent(event))
        val entry = EventCache.cache["app_active"]!!
        // Under the bundled config, expiry is store time plus 600 000 ms, so it must lie between
        // before and now plus 600 000.
        assertTrue(entry.expiresAt in before + 600_000..System.currentTimeMillis() + 600_000)
        assertEquals("{\"locale\":\"en\"}", entry.data)

        val network = NetworkEventCollector().apply { payload.put("currentNetworkType", "WiFi") }
        // The cache key is the type name with currentNetworkType appended, here giving
        // "NETWORK_V2WiFi".
        assertEquals("NETWORK_V2WiFi", EventCache.cacheKey(network))
    }

    @Test
    fun batchFiltersValidatesAndBuilds() = runBlocking {
        synchronized(AppState) { AppState.config = null }
        val uncached = BatchEvent(arrayListOf(AppActiveEvent()))
        // Without a configuration, filtering throws EmptyBatchEvent, and the exception carries the
        // batch.
        val empty = assertThrows(EventException.EmptyBatchEvent::class.java) { uncached.filterEvents() }
        assertSame(uncached, empty.event)

        config()
        val active = AppActiveEvent().apply { payload.put("osBuild", "x") }
        val batch = BatchEvent(arrayListOf(active, Skipped(), Plain()))
        // Filtering keeps two of the three events, with app_active first, and each entry is built
        // as a type and a data object.
        assertTrue(batch.filterEvents())
        assertEquals(2, batch.events.size)
        val events = batch.buildData().getJSONArray("events")
        assertEquals("app_active", events.getJSONObject(0).getString("type"))
        assertEquals("x", events.getJSONObject(0).getJSONObject("data").getString("osBuild"))
        assertEquals("track", events.getJSONObject(1).getString("type"))

        config { put("maxEventSize", 20) }
        // With the small size limit, validateEvent empties the batch instead of throwing.
        batch.validateEvent()
        assertEquals(listOf<ForterEvent>(), batch.events)
    }

    @Test
    fun collectionFailuresBecomeDataCollectionFailure() {
        val event = Plain()
        // The IOException from collect comes back wrapped, with the event and the original cause.
        val failure = assertThrows(EventException.DataCollectionFailure::class.java) { runBlocking { event.tryCollect(context) } }
        assertSame(event, failure.event)
        assertTrue(failure.cause is IOException)
        // Even after tryCollect, no collection job exists, so waiting for completion fails with
        // this message.
        val notStarted = assertThrows(EventException.DataCollectionFailure::class.java) { runBlocking { event.awaitCollectionComplete() } }
        assertEquals("collectionJob is null, did you invoke 'collect'?", notStarted.message)

        val waiting = object : ForterEvent(EventType.TRACK) {
            override suspend fun collect(context: Context) = awaitCancellation()
        }
        var thrown: Throwable? = null
        runBlocking {
            // UNDISPATCHED runs tryCollect up to awaitCancellation before cancel is called. The
            // cancellation must then come out unwrapped, not as a DataCollectionFailure.
            launch(start = CoroutineStart.UNDISPATCHED) {
                try { waiting.tryCollect(context) } catch (t: Throwable) { thrown = t }
            }.cancel()
        }
        assertTrue("$thrown", thrown is CancellationException)
    }
}
