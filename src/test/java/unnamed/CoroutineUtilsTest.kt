/*
 * Unit tests for coroutine helpers: scope creation and cancellation, entering and leaving
 * thread-context elements, a growable pool of shared slots, a once-only completion handler, a
 * future-backed disposable and a pass-through continuation. Small local subclasses log or flag
 * what the helpers do to them. The assertions then check the order and count of those effects.
 */
package unnamed

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.ThreadContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutineUtilsTest {
    private fun owner(c: CoroutineContext) = object : ScopeOwner { override val context = c }

    @Test
    fun scopesAreCreatedCancelledAndTested() {
        // An empty context still yields an active, cancellable scope, so createScope must add a
        // Job of its own. A Job that is passed in is used as it stands.
        val scope = owner(createScope(EmptyCoroutineContext).coroutineContext)
        assertTrue(isScopeActive(scope))
        cancelScope(scope)
        assertFalse(isScopeActive(scope))
        val job = Job()
        assertSame(job, createScope(job).coroutineContext[Job])
        // A context with no Job counts as active, but cancelling it throws IllegalStateException.
        assertTrue(isScopeActive(owner(EmptyCoroutineContext)))
        assertThrows(IllegalStateException::class.java) { cancelScope(owner(EmptyCoroutineContext)) }
    }

    /**
     * Each Rec has its own key object, so two Recs can live in one context. Update logs "+name"
     * and returns the name as the old state, and restore logs "-" plus that state.
     */
    private class Rec(val name: String, val log: MutableList<String>) : ThreadContextElement<String> {
        override val key = object : CoroutineContext.Key<Rec> {}
        override fun updateThreadContext(context: CoroutineContext): String = name.also { log += "+$it" }
        override fun restoreThreadContext(context: CoroutineContext, oldState: String) { log += "-$oldState" }
    }

    @Test
    fun threadContextIsUpdatedThenRestoredInReverse() {
        val log = mutableListOf<String>()
        val two = Rec("a", log) + Rec("b", log) + Job()
        restoreThreadContext(two, updateThreadContext(two, null))
        val one = Rec("c", log) + Job()
        restoreThreadContext(one, updateThreadContext(one, null))
        // Elements are entered in context order and restored in reverse. The single-element
        // context takes the same path with one entry.
        assertEquals(listOf("+a", "+b", "-b", "-a", "+c", "-c"), log)
        // A context with no thread elements returns the NO_THREAD_ELEMENTS marker instead of a
        // saved state.
        assertSame(NO_THREAD_ELEMENTS, updateThreadContext(Job(), null))
    }

    private class Slot : SharedSlot<Pool>() {
        var taken = false
        val waiters = arrayOfNulls<Continuation<Unit>>(1)
        /**
         * allocateLocked succeeds only if the slot was free, and marks it taken. freeLocked clears
         * the flag and returns the waiters, which the pool then resumes.
         */
        override fun allocateLocked(owner: Pool) = !taken.also { taken = true }
        override fun freeLocked(owner: Pool): Array<Continuation<Unit>?> = waiters.also { taken = false }
    }

    private class Pool : SharedSlotPool<Slot>() {
        override fun createSlot() = Slot()
        /**
         * The pool starts with room for 2 slots, so the third acquire must grow the array, and the
         * size check below expects 4.
         */
        override fun createSlotArray() = arrayOfNulls<Slot>(2)
    }

    @Test
    fun slotPoolAcquiresGrowsAndReleases() {
        val pool = Pool()
        val slots = List(3) { pool.acquireSlot() }
        assertEquals(3, slots.toSet().size)
        assertEquals(4, pool.slots!!.size)
        var resumed = false
        // A waiter parked in slot 1 must be resumed when that slot is released.
        slots[1].waiters[0] = Continuation(EmptyCoroutineContext) { resumed = true }
        slots.forEach { pool.releaseSlot(it) }
        assertTrue(resumed)
        // with no subscriber left the scan starts again at the first slot
        assertSame(slots[0], pool.acquireSlot())
    }

    @Test
    fun onceInvokerRunsOnce() {
        var calls = 0
        val once = OnceInvoker { calls++ }
        val job = Job()
        job.invokeOnCompletion(once)
        job.cancel()
        // The handler already ran when the job was cancelled, so this direct call must not run the
        // block again, and calls stays 1.
        once(null)
        assertEquals(1, calls)
    }

    @Test
    fun futureHandleCancelsWithoutInterrupting() {
        val executor = Executors.newSingleThreadScheduledExecutor()
        // An hour's delay keeps the task pending, so dispose must cancel it before it runs.
        val later = executor.schedule(Runnable {}, 1, TimeUnit.HOURS)
        DisposableFutureHandle(later).dispose()
        assertTrue(later.isCancelled)
        val started = CountDownLatch(1)
        val finish = CountDownLatch(1)
        var interrupted = false
        val running = executor.schedule(Runnable {
            started.countDown()
            // interrupted becomes true only if await threw, which happens only when the thread was
            // interrupted.
            interrupted = runCatching { finish.await() }.isFailure
        }, 0, TimeUnit.MILLISECONDS)
        started.await()
        DisposableFutureHandle(running).dispose()
        finish.countDown()
        executor.shutdown()
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        // Disposing a running task must not interrupt it, so the task finishes normally after
        // finish is released.
        assertFalse(interrupted)
    }

    @Test
    fun passThroughHandsOnResultAndFailure() {
        var got: kotlin.Result<Any?>? = null
        val done = Continuation<Any?>(EmptyCoroutineContext) { got = it }
        val ok: Continuation<Any?> = PassThroughContinuation(done, EmptyCoroutineContext)
        // The success value and the failure below both reach done unchanged.
        ok.resumeWith(kotlin.Result.success(4))
        assertEquals(4, got!!.getOrNull())
        val failed: Continuation<Any?> = PassThroughContinuation(done, EmptyCoroutineContext)
        failed.resumeWith(kotlin.Result.failure(IllegalStateException("x")))
        assertEquals("x", got!!.exceptionOrNull()?.message)
    }
}
