/*
 * Robolectric tests for small helper classes. They check that an EventParcel survives a write and
 * read through a Parcel, and that FirebaseLogger.safeToString falls back when toString throws.
 * They also check that a HeartBeat equals a HeartBeatResult with the same values, that
 * SafeExecutor logs a task's exception, that NetworkChecker follows the active network info, and
 * that the AutoValue classes compare by value. Each test builds its own objects and shares only
 * the Robolectric application.
 */
package unnamed

import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class GoogleHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun eventParcelWrittenAndReadBack() {
        val p = Parcel.obtain()
        EventParcel(1L, 2L, true, "cat", "act", null, Bundle().apply { putString("k", "v") }, "s").writeToParcel(p, 0)
        // Rewinds the parcel to its start; without this, createFromParcel would read from the end
        // of the written data.
        p.setDataPosition(0)
        val e = EventParcel.CREATOR.createFromParcel(p)
        // All fields go into one list so a mismatch shows its position; the null label checks that
        // a null string comes back as null, and the extras bundle is checked through its one key.
        assertEquals(listOf(1L, 2L, true, "cat", "act", null, "v", "s"),
            listOf(e.timestamp, e.secondaryTimestamp, e.isAnonymous, e.category, e.action, e.label, e.extras.getString("k"), e.sessionId))
    }

    @Test
    fun safeToStringAndHeartBeat() {
        // Builds a continuation whose toString runs s, so a test can make toString either return
        // text or throw.
        fun cont(s: () -> String) = object : Continuation<Any?> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: kotlin.Result<Any?>) {}
            override fun toString() = s()
        }
        val plain = cont { "plain" }
        assertEquals("plain@" + FirebaseLogger.identityHashString(plain), FirebaseLogger.safeToString(plain))
        val bad = cont { throw IllegalStateException() }
        // When toString throws, the expected text is the class name in place of the text, still
        // followed by "@" and the identity hash.
        assertEquals(bad.javaClass.name + "@" + FirebaseLogger.identityHashString(bad), FirebaseLogger.safeToString(bad))
        val debug = object : DebugContinuation<Any?> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: kotlin.Result<Any?>) {}
            override fun toString() = "debug"
        }
        // A DebugContinuation is expected to keep its own text, with no "@" suffix.
        assertEquals("debug", FirebaseLogger.safeToString(debug))

        val dates = arrayListOf("2024-01-01")
        // The expected value is a HeartBeatResult and the actual value is an anonymous HeartBeat
        // with the same list and user agent, so equality here compares values across the two
        // types.
        assertEquals(HeartBeatResult("ua", dates), object : HeartBeat() { override fun getUsedDates() = dates; override fun getUserAgent() = "ua" })
        assertThrows(NullPointerException::class.java) { HeartBeatResult(null, dates) }
    }

    @Test
    fun executorAndNetwork() {
        val pool = Executors.newSingleThreadExecutor()
        SafeExecutor(pool).execute { throw IllegalStateException("boom") }
        // shutdown then awaitTermination guarantee the failing task has finished before the log is
        // read; true means it ended within 5 seconds.
        pool.shutdown()
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS))
        assertTrue(ShadowLog.getLogsForTag("Executor").any { it.msg == "Background execution failure." })

        val checker = NetworkChecker(ServiceContext(app))
        // Robolectric starts with a connected active network; the next line removes it.
        assertTrue(checker.isConnected)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // The same checker is read again, so isConnected is worked out on each read and not fixed
        // at construction.
        assertFalse(checker.isConnected)
    }

    @Test
    fun autoValueEquality() {
        val c = object : Component {}
        assertEquals(AutoValue_ComponentConfig(app, "n", c, c), AutoValue_ComponentConfig(app, "n", c, c))
        assertNotEquals(AutoValue_ComponentConfig(app, "n", c, c), AutoValue_ComponentConfig(app, "m", c, c))
        val body = BatchBody()
        val req = AutoValue_BatchRequest(body, listOf(), 200, "n", Priority.DEFAULT, 1L, 2L)
        assertEquals(req, AutoValue_BatchRequest(body, listOf(), 200, "n", Priority.DEFAULT, 1L, 2L))
        // The two requests differ only in 200 against 500, so that field takes part in equals.
        assertNotEquals(req, AutoValue_BatchRequest(body, listOf(), 500, "n", Priority.DEFAULT, 1L, 2L))
    }
}
