/*
 * Adapts a scheduled future to DisposableHandle, so that disposing cancels the future without
 * interrupting a task that is already running.
 */
package unnamed

import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture

class DisposableFutureHandle(future: ScheduledFuture<*>) : DisposableHandle {
    private val future: Future<*> = future

    override fun dispose() {
        future.cancel(false)
    }

    override fun toString(): String = "DisposableFutureHandle[$future]"
}
