package unnamed

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The SDK's event bus. [track] starts collecting an event and holds it; [submit] sends what is
 * held as one batch: collected, filtered and cached, validated, then handed to the request queue
 * for the analytics service. Held events also go out on their own [BATCH_DELAY_MS] after tracking.
 */
class EventBus private constructor() {
    @Volatile
    private var context: Context? = null
    private val pending = ArrayList<ForterEvent>()
    private var flush: kotlinx.coroutines.Job? = null
    private val queue by lazy { RequestQueue(HttpConfig(), HttpTransport()) }

    /** False when the SDK is not started or the event may not be sent. */
    fun track(event: SdkEvent): Boolean {
        val context = context ?: return false
        if (!runCatching { event.isSendable() && event.isVersionSupported() }.getOrDefault(false)) return false
        event.collectionJob = ScopeFactory.scope.launch {
            try {
                event.tryCollect(context)
            } catch (e: Throwable) {
                ExceptionHandler.report(e, true)
            }
        }
        synchronized(pending) {
            pending.add(event)
            if (flush?.isActive != true) flush = ScopeFactory.scope.launch { delay(BATCH_DELAY_MS); submit() }
        }
        return true
    }

    fun submit() {
        val context = context ?: return
        val events = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
        if (events.isEmpty()) return
        ScopeFactory.scope.launch {
            try {
                val batch = BatchEvent(events)
                batch.collect(context)
                batch.filterEvents()
                batch.validateEvent()
                if (batch.events.isEmpty()) return@launch
                val url = System.getProperty(URL_PROPERTY) ?: JsonSettings.getEventConfig(URL_SETTING)?.value
                    ?: throw IllegalStateException("no $URL_SETTING setting")
                val headers = hashMapOf("Content-Type" to "application/json", "Content-Encoding" to "gzip")
                queue.enqueue(BodyRequest(url, headers, batch.toJson()) { response, _ ->
                    if (!response.isSuccessful) {
                        ExceptionHandler.report(IllegalStateException("sending $batch failed: $response"), false)
                    }
                })
            } catch (e: Throwable) {
                ExceptionHandler.report(e, true)
            }
        }
    }

    companion object {
        /** The analytics service's address: this system property, else the setting of that name. */
        const val URL_PROPERTY = "unnamed.analyticsUrl"
        const val URL_SETTING = "analyticsUrl"
        const val BATCH_DELAY_MS = 2000L

        @JvmField
        val instance = EventBus()

        /**
         * Starts the SDK once for the app's process (a further call with the same application does
         * nothing): loads the configuration unless one is loaded, marks the SDK active, follows the
         * network and registers the plugins.
         */
        @JvmStatic
        @Synchronized
        fun start(context: Context) {
            val app = context.applicationContext as Application
            if (instance.context === app) return
            instance.context = app
            synchronized(AppState) { AppState.config } ?: Defaults.load()
            SdkStateHolder.INSTANCE.setState(SDKState.ACTIVE)
            app.getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(ConnectivityDetector)
            val monitor = ForegroundMonitor()
            app.registerActivityLifecycleCallbacks(monitor)
            AppLifecycleDataPlugin(monitor).register()
            NsdDataPlugin.Factory.create(app)?.register()
        }
    }
}
