/*
 * Tests for flow and channel helpers: emitting a channel into a collector, an on-completion
 * operator, a collector that keeps the first value and aborts, and wrapping events into entries
 * that a filter flow then screens. Failures are captured through the failure helper, and checks
 * are made on the thrown exception, on what was collected, and on what is left in a channel.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FlowUtilsTest {
    /**
     * Runs the block and returns what it threw. The !! fails the test if it threw nothing.
     */
    private fun failure(block: suspend () -> Unit) = runBlocking { runCatching { block() }.exceptionOrNull()!! }

    @Test
    fun emitAllSendsChannelAndCancelsItWhenConsuming() = runBlocking {
        val got = mutableListOf<Int>()
        val channel = Channel<Int>(3).apply { send(1); send(2); close() }
        // A closed channel is drained fully, and emitAll then returns normally.
        emitAll(FlowCollector { got += it }, channel, true)
        assertEquals(listOf(1, 2), got)
        val kept = Channel<Int>(3).apply { send(1) }
        // When ThrowingCollector fails, the channel still holds its element afterwards.
        failure { emitAll(ThrowingCollector(IllegalStateException("failed")), kept, true) }
        assertEquals(1, kept.tryReceive().getOrNull())
        val consumed = Channel<Int>(3).apply { send(1); send(2) }
        failure { emitAll(FlowCollector { error("boom") }, consumed, true) }
        // A collector failing with "boom" while consuming cancels the channel, and "boom" shows up
        // in the cause chain of a later receive.
        val cancelled = failure { consumed.receive() }
        assertTrue(generateSequence(cancelled) { it.cause }.any { it.message == "boom" })
    }

    @Test
    fun onCompletionRunsActionAfterUpstream() = runBlocking {
        // The action runs after upstream and emits 3 only when the cause is null.
        assertEquals(listOf(1, 2, 3), OnCompletionFlow(flowOf(1, 2)) { if (it == null) emit(3) }.toList())
        var seen: Throwable? = null
        val failing = OnCompletionFlow(flow<Int> { emit(1); error("up") }) { seen = it; emit(9) }
        // On upstream failure the action sees that error, and the collector still gets "up" as the
        // exception.
        assertEquals("up", failure { failing.collect {} }.message)
        assertEquals("up", seen?.message)
        // Emitting from another dispatcher breaks flow context rules and ends in
        // IllegalStateException.
        val elsewhere = OnCompletionFlow(flowOf(1)) { withContext(Dispatchers.Default) { emit(2) } }
        assertTrue(failure { elsewhere.collect {} } is IllegalStateException)
    }

    @Test
    fun emitCollectorKeepsFirstValueAndStopsUpstream() {
        val holder = ValueHolder()
        val collector = EmitCollector(holder)
        var sent = 0
        // The first value, 5, is stored, then AbortEmission owned by this collector stops the
        // upstream after one emission.
        val abort = failure { flow { repeat(3) { sent++; emit(it + 5) } }.collect(collector) }
        assertTrue(abort is AbortEmission && abort.owner === collector)
        assertEquals(5, holder.value)
        assertEquals(1, sent)
    }

    @Test
    fun eventFlowsWrapThenFilterEntries() = runBlocking {
        val events = List(3) { AppActiveEvent() }
        val entries = MappedFlow(events.asFlow()).toList()
        assertEquals(events, entries.map { it.event })
        entries[0].consumed = true
        events[1].disabled = true
        val shared = MutableSharedFlow<EventEntry>(replay = 3)
        entries.forEach { shared.emit(it) }
        // Entry 0 is consumed and event 1 is disabled, so only entry 2 gets through the filter.
        assertEquals(listOf(entries[2]), EventFilterFlow(shared).take(1).toList())
    }
}
