/*
 * Job handler node that runs its handler at most once: invoke atomically flips a volatile flag
 * from 0 to 1 through a field updater, so any call after the first that succeeded, whether
 * concurrent or repeated, does nothing.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class OnceInvoker(
    @JvmField val handler: (cause: Throwable?) -> Unit
) : JobHandlerNode() {
    @Volatile
    private var `_invoked$volatile` = 0

    companion object {
        @JvmField
        val INVOKED_UPDATER: AtomicIntegerFieldUpdater<OnceInvoker> =
            AtomicIntegerFieldUpdater.newUpdater(
                OnceInvoker::class.java,
                "_invoked\$volatile"
            )
    }

    override fun invoke(cause: Throwable?) {
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1))
            handler.invoke(cause)
    }

}
