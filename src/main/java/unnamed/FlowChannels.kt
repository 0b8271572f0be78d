/*
 * Emits every element received from a channel into a collector and stops at the first failure.
 * When consume is set, the channel is cancelled on exit. A failure that is not a
 * CancellationException is wrapped in one whose cause is that failure, and normal completion
 * cancels with a null cause.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector

suspend fun <T> emitAll(collector: FlowCollector<T>, channel: ReceiveChannel<T>, consume: Boolean) {
    // a collector that has already failed rethrows its failure before anything is received
    if (collector is ThrowingCollector) throw collector.cause
    var cause: Throwable? = null
    try {
        for (element in channel) {
            collector.emit(element)
        }
    } catch (e: Throwable) {
        cause = e
        throw e
    } finally {
        if (consume) {
            channel.cancel(cause?.let {
                it as? CancellationException
                    ?: CancellationException("Channel was consumed, consumer had failed").apply { initCause(it) }
            })
        }
    }
}
