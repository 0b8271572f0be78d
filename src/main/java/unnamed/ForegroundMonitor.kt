/*
 * Turns activity lifecycle callbacks into a stream of snapshots. Each snapshot pairs the
 * foreground state with the last created activity and the last resumed one. A count of started
 * activities decides the foreground changes. Every change rebuilds the whole triple and emits it
 * on a shared flow.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Fed by the app's activity lifecycle. Each value holds the foreground state, the last created
 * activity ([CREATED]) and the last resumed screen ([RESUMED]).
 */
class ForegroundMonitor : Application.ActivityLifecycleCallbacks {
    /**
     * Activities started and not yet stopped; foreground while above zero.
     */
    private var started = 0
    private var state = Triple(
        ForegroundEvent.Unknown,
        Pair(0, WeakReference<Activity>(null)),
        Pair(0, WeakReference<Any>(null))
    )
    /**
     * A replay of 1 gives each new collector the current snapshot at once. The extra buffer lets
     * tryEmit hand values on without suspending while collectors lag.
     */
    private val flow = MutableSharedFlow<Triple<ForegroundEvent, Pair<Int, WeakReference<Activity>>, Pair<Int, WeakReference<Any>>>>(
        replay = 1, extraBufferCapacity = 64
    ).apply { tryEmit(state) }

    fun events(): Flow<Triple<ForegroundEvent, Pair<Int, WeakReference<Activity>>, Pair<Int, WeakReference<Any>>>> = flow

    /**
     * Synchronized so that concurrent callbacks each build from the latest state. The defaults
     * keep the two parts not being changed.
     */
    @Synchronized
    private fun update(
        first: ForegroundEvent = state.first,
        second: Pair<Int, WeakReference<Activity>> = state.second,
        third: Pair<Int, WeakReference<Any>> = state.third
    ) {
        state = Triple(first, second, third)
        flow.tryEmit(state)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        update(second = Pair(CREATED, WeakReference(activity)))

    override fun onActivityStarted(activity: Activity) {
        // Only the first start emits: 0 to 1 sends Foregrounded, while 1 to 2 for a second
        // activity sends nothing.
        if (started++ == 0) update(first = ForegroundEvent.Foregrounded)
    }

    /**
     * Weak references keep a snapshot from holding an activity alive after it is destroyed.
     */
    override fun onActivityResumed(activity: Activity) =
        update(third = Pair(RESUMED, WeakReference<Any>(activity)))

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going below zero for a stop whose start came before this
        // monitor was registered.
        if (started > 0 && --started == 0) update(first = ForegroundEvent.Backgrounded)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        const val CREATED = 3
        const val RESUMED = 4
    }
}
