/*
 * Tracks app lifecycle data on the shared EventBus: register() first tracks a fixed batch of
 * twelve start-up events and submits them, then launches three coroutines on ScopeFactory.scope.
 * Each coroutine collects foregroundMonitor.events() and reads one part of each emitted triple.
 * The first part drives foreground and background handling through lastActiveTime. The second part
 * queues referral and lifecycle events when an activity is created, and the third part queues a
 * lifecycle event when a screen resumes. Every lifecycle event carries the same sessionID.
 */
package unnamed

import android.app.Activity
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Tracks all app lifecycle events, screen views, referral data
 */
class AppLifecycleDataPlugin(val foregroundMonitor: ForegroundMonitor) : DataPlugin {
    /**
     * Generated once per plugin instance, so every lifecycle event tracked by this instance shares
     * it.
     */
    val sessionID = UUID.randomUUID().toString()
    /**
     * Starts at construction time and changes only on Backgrounded, so a Foregrounded that arrives
     * before any Backgrounded is measured from construction.
     */
    var lastActiveTime: Long = System.currentTimeMillis()
    /**
     * Each of these three fields holds the Job returned by launchIn in register().
     */
    var foregroundJob: Job? = null
    var referralJob: Job? = null
    var screenJob: Job? = null

    override fun register() {
        // Emit the initial set of events once when the plugin registers
        EventBus.instance.apply {
            val events = arrayOf<SdkEvent?>(
                AppActiveEvent(),
                ServiceLocator.createEvent(),
                DeviceInfoEvent(),
                NetworkInfoEvent(),
                ScreenSizeEvent(),
                LocaleEvent(),
                BatteryEvent(),
                SessionEvent(),
                SdkVersionEvent(),
                AppInstallEvent(),
                AppRunEvent(),
                ScreenViewEvent()
            )
            // Events are passed to track in array order, and only the Boolean result of track is
            // used.
            for (trackedEvent in events) {
                if (trackedEvent == null || !track(trackedEvent)) {
                    // Fails on a null event
                    trackedEvent!!.type().name
                }
            }
            // Called once, after all the track calls in the batch.
            submit()
        }

        // Track foreground/background transitions
        foregroundJob = foregroundMonitor.events()
            .map { it.first }
            .distinctUntilChanged()
            .onEach { event ->
                when (event) {
                    // distinctUntilChanged upstream means a repeated Foregrounded with no change
                    // in between is handled only once.
                    ForegroundEvent.Foregrounded -> {
                        val bgDuration = System.currentTimeMillis() - lastActiveTime
                        // Example: backgrounded at 1,000 ms and foregrounded at 12,000 ms gives
                        // 11,000, which is at least BACKGROUND_TIMEOUT_MS (10,000), so the events
                        // are re-emitted. A gap of 9,000 ms emits nothing.
                        if (bgDuration >= BACKGROUND_TIMEOUT_MS) {
                            // Emit the activation events again after a long background period
                            EventBus.instance.apply {
                                val events = arrayOf<SdkEvent?>(
                                    AppActiveEvent(),
                                    ServiceLocator.createEvent()
                                )
                                for (trackedEvent in events) {
                                    if (trackedEvent == null || !track(trackedEvent)) {
                                        // Fails on a null event
                                        trackedEvent!!.type().name
                                    }
                                }
                                submit()
                            }
                        }
                    }
                    ForegroundEvent.Backgrounded -> {
                        // Records when the app left the foreground, for the gap check on the next
                        // Foregrounded.
                        lastActiveTime = System.currentTimeMillis()
                    }
                    else -> {}
                }
            }
            .launchIn(ScopeFactory.scope)

        // Track referral data and screen views from activities
        referralJob = foregroundMonitor.events()
            .map { it.second }
            .distinctUntilChanged()
            .onEach { (type, weakRef) ->
                if (type == ForegroundMonitor.CREATED) {
                    // The activity is held weakly, so it may already be gone; when that happens,
                    // nothing is tracked for this emission.
                    val activity = weakRef.get()
                    if (activity != null) {
                        EventBus.instance.apply {
                            // Referral data
                            generateAndQueueReferralEvent(activity)
                            // Screen View
                            track(
                                TrackEvent.LifecycleEvent(
                                    "GENERIC_LS_TRACK",
                                    activity::class.java.name,
                                    TrackSource.APP,
                                    sessionID,
                                    20
                                )
                            )
                        }
                    }
                }
            }
            .launchIn(ScopeFactory.scope)

        // Track screen views
        screenJob = foregroundMonitor.events()
            .map { it.third }
            .distinctUntilChanged()
            .onEach { (type, weakRef) ->
                if (type == ForegroundMonitor.RESUMED) {
                    val screen = weakRef.get()
                    if (screen != null) {
                        EventBus.instance.apply {
                            // Screen View
                            track(
                                TrackEvent.LifecycleEvent(
                                    "GENERIC_LS_TRACK",
                                    screen::class.java.name,
                                    TrackSource.APP,
                                    sessionID,
                                    20
                                )
                            )
                        }
                    }
                }
            }
            .launchIn(ScopeFactory.scope)
    }

    /**
     * Builds a ReferrerEvent from the activity's intent data only when a "referralEvent" config
     * exists and JsonSettings reports it enabled. A missing intent, config or data, or a disabled
     * config, yields null and nothing is tracked. Any exception thrown while building is turned
     * into an ErrorReport, which is tracked in its place.
     */
    private fun EventBus.generateAndQueueReferralEvent(activity: Activity) {
        // Referrer
        val referral: SdkEvent? = runCatching {
            activity.intent?.let { intent ->
                JsonSettings.getEventConfig("referralEvent")?.let { event ->
                    if (JsonSettings.isEnabled(event.value)) {
                        intent.data?.let { data ->
                            ReferrerEvent(ReferralType.REFERRER, data.toString(), 4)
                        }
                    } else null
                }
            }
        }.getOrElse {
            ErrorReport("generateAndQueueReferralEvent failed: $it", "")
        }

        // Tracks either the referrer or the ErrorReport from the failure branch.
        referral?.let { referrer -> track(referrer) }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0
        /**
         * 10 seconds, which is 10,000 ms.
         */
        @JvmField
        val BACKGROUND_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10)
    }
}
