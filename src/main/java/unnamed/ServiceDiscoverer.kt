package unnamed

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import kotlinx.coroutines.CoroutineScope

/**
 * Discovers one service type with the platform's NsdManager, holding a Wi-Fi multicast lock
 * meanwhile when lockMc is set, and passes on at most [max] found services per discovery.
 */
class ServiceDiscoverer(
    context: Context,
    scope: CoroutineScope,
    val serviceType: String,
    private val lockMc: Boolean,
    private val max: Int
) {
    val nsd: NsdManager = context.getSystemService(NsdManager::class.java)
        ?: throw IllegalStateException("no NsdManager")
    private val wifi = context.applicationContext.getSystemService(WifiManager::class.java)

    /** Starts a discovery; the returned function stops it. */
    fun discover(onFound: (NsdServiceInfo) -> Unit, onFailure: (Throwable) -> Unit): () -> Unit {
        val lock = if (lockMc) wifi?.createMulticastLock("NsdDataPlugin")?.apply {
            setReferenceCounted(false)
            acquire()
        } else null
        var found = 0
        val listener = object : NsdManager.DiscoveryListener {
            override fun onServiceFound(info: NsdServiceInfo) {
                if (found++ < max) onFound(info)
            }

            override fun onStartDiscoveryFailed(type: String, errorCode: Int) =
                onFailure(IllegalStateException("discovery of $type failed: $errorCode"))

            override fun onStopDiscoveryFailed(type: String, errorCode: Int) {}
            override fun onDiscoveryStarted(type: String) {}
            override fun onDiscoveryStopped(type: String) {}
            override fun onServiceLost(info: NsdServiceInfo) {}
        }
        nsd.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener)
        return {
            runCatching { nsd.stopServiceDiscovery(listener) }
            lock?.release()
        }
    }
}
