/*
 * Coroutine tests for FtrJob and ConnectivityDetector. They check that a job waits until the SDK
 * state is ACTIVE, that a failing executable is retried with doubling delays before its error is
 * returned, and that await waits for a network or times out. SdkStateHolder.INSTANCE and
 * ConnectivityDetector are shared singletons, so each test sets the state it needs before it
 * starts.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /**
     * retries goes in as "retryCount", and the sdk_state_dependency requirement is what makes the
     * job wait for the SDK state.
     */
    private fun job(retries: Int, work: suspend () -> String) = FtrJob<String>(mapOf(
        "tag" to "t", "debugTag" to "d", "retryCount" to retries,
        "executable" to object : Suspendable<String> { override suspend fun execute() = work() },
        "dependenciesRequirements" to mapOf("sdk_state_dependency" to JobRequirements.Requirement())))

    @Test
    fun jobWaitsForTheActiveSdkState() = runBlocking {
        SdkStateHolder.INSTANCE.setState(SDKState.DESTROYED)
        val ran = AtomicBoolean()
        val result = async { job(0) { ran.set(true); "done" }.async() }
        // Gives the job 300 ms in which it would run if it were not blocked; ran still false then
        // shows that it waits.
        delay(300)
        assertFalse(ran.get())
        SdkStateHolder.INSTANCE.setState(SDKState.ACTIVE)
        assertEquals("done", result.await().getOrThrow())
    }

    @Test
    fun failingJobIsRetriedWithDoublingDelaysThenFails() = runBlocking {
        SdkStateHolder.INSTANCE.setState(SDKState.ACTIVE)
        val times = mutableListOf<Long>()
        val error = IllegalStateException("fails")
        val result = job(2) { times += System.currentTimeMillis(); throw error }.async()
        assertSame(error, result.exceptionOrNull())
        // retryCount 2 gives 3 runs, the first and two retries, and the original exception object
        // is returned.
        assertEquals(3, times.size)
        // Gaps of at least 2000 ms and then 4000 ms show the delay doubling, so this test takes at
        // least 6 seconds.
        assertTrue(times[1] - times[0] >= 2000 && times[2] - times[1] >= 4000)
    }

    @Test
    fun awaitWaitsForAnAvailableNetwork() = runBlocking {
        val network = ShadowNetwork.newInstance(1)
        ConnectivityDetector.onLost(network)
        // With the network lost, await(300) is expected to give false once its timeout ends.
        assertFalse(ConnectivityDetector.await(300))
        val waiting = async { ConnectivityDetector.await(5000) }
        delay(200)
        ConnectivityDetector.onAvailable(network)
        assertTrue(waiting.await())
    }
}
