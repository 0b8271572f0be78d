package unnamed

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.coroutines.Continuation

/**
 * Discovers the discoverer's service type until cancelled and sends each found service,
 * resolved to its host and port where resolution succeeds.
 */
class ServiceResolveTask(
    private val discoverer: ServiceDiscoverer,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (ProducerScope<NsdServiceInfo>) -> Unit {
    override suspend fun invoke(out: ProducerScope<NsdServiceInfo>) {
        val stop = discoverer.discover({ found ->
            @Suppress("DEPRECATION")
            discoverer.nsd.resolveService(found, object : NsdManager.ResolveListener {
                override fun onServiceResolved(info: NsdServiceInfo) {
                    out.trySend(info)
                }

                override fun onResolveFailed(info: NsdServiceInfo, errorCode: Int) {
                    out.trySend(info)
                }
            })
        }, { out.close(it) })
        out.awaitClose(stop)
    }
}
