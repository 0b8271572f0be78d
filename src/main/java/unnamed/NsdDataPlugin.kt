/*
 * Builds an NSD discovery plugin from the "app/nsd" JSON settings and, on registration, keeps one
 * ServiceDiscoverer per configured service name. Registration then collects connectivity state
 * events. For each event it merges a resolve task from every discoverer under a time limit and
 * reports each result as an NsdServiceEvent. The scope, the handler map and the network job live
 * on across repeated register() calls.
 */
package unnamed

import android.content.Context
import android.net.Network
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import java.util.concurrent.TimeUnit

class NsdDataPlugin(
    private val context: Context,
    private val config: ServiceConfig,
    private val dependencies: ConnectivityDetector
) : DataPlugin {
    private var coroutineScope: CoroutineScope = ScopeFactory.create("NsdDataPlugin")
        private set(value) { field = value }
    private val serviceHandlers = mutableMapOf<String, ServiceDiscoverer>()
    private var networkJob: Job? = null

    object Factory {
        @JvmStatic
        fun create(context: Context): NsdDataPlugin? {
            // Without an "app/nsd" settings object there is no plugin, and callers get null.
            val settings = JsonSettings.getFields("app/nsd") ?: return null
            val arr = JsonSettings.getValue(settings, "services", JSONArray::class.java)
            val names = arr?.let { StringArrayUtils.toStrings(it) } ?: emptyArray()
            val world = names.toList()
            // The value is in milliseconds, since withTimeoutOrNull uses it as such. A missing or
            // non-numeric "dd" falls back to 30000.
            val ddValue = JsonSettings.getField(settings, "dd")?.value?.let { runCatching { it.toLong() }.getOrNull() } ?: TimeUnit.SECONDS.toMillis(30)
            // A missing or non-integer "max" becomes Int.MAX_VALUE.
            val maxItems = JsonSettings.getField(settings, "max")?.value?.let { runCatching { it.toInt() }.getOrNull() } ?: Int.MAX_VALUE
            // toBoolean gives true only for "true" in any letter case, so "1" or "yes" read as
            // false.
            val lockMc = JsonSettings.getField(settings, "lockMc")?.value?.toBoolean() ?: false
            return NsdDataPlugin(
                context = context,
                config = ServiceConfig(world, ddValue, maxItems, lockMc),
                dependencies = ConnectivityDetector
            )
        }
    }

    override fun register() {
        // A cancelled scope is swapped for a fresh one so a later register() can launch work
        // again.
        if (!coroutineScope.isActive) coroutineScope = ScopeFactory.create("NsdDataPlugin")
        // Names that already have a handler are skipped. A name whose constructor threw has no
        // entry and is retried on the next register().
        for (name in config.services.filterNot { serviceHandlers.containsKey(it) }) {
            try {
                serviceHandlers[name] = ServiceDiscoverer(context, coroutineScope, name, config.lockMc, config.max)
            } catch (e: Throwable) {
                ExceptionHandler.handle(e, true)
            }
        }
        // On every network event, run discovery for all registered services, bounded by the configured duration
        // A collector that still runs is kept, so a repeated register() launches no second one.
        networkJob = networkJob?.takeIf { it.isActive } ?: Flows.catchAndReport(NetworkMapper(NetworkFlow(dependencies.state)))
            .onEach {
                // onEach suspends here, so network events are handled one round at a time. On
                // timeout the round ends quietly and the next event starts a new one.
                withTimeoutOrNull(config.delay) {
                    Flows.catchAndReport(
                        merge(*serviceHandlers.values.map { svc -> FlowTask(ServiceResolveTask(svc, null)) }.toTypedArray())
                            .onCompletion { }
                    )
                        .onEach { info ->
                            AppState.reporter.report(NsdServiceEvent(info))
                        }
                        .collect()
                }
            }
            .launchIn(coroutineScope)
    }

    /**
     * Passes each state event's network downstream unchanged, including null.
     */
    private class NetworkFlow(private val upstream: kotlinx.coroutines.flow.Flow<StateEvent>) : Flow<Network?> {
        override suspend fun collect(collector: FlowCollector<Network?>) {
            upstream.collect { stateEvent ->
                collector.emit(stateEvent.network)
            }
        }
    }
}
