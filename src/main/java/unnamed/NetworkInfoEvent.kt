package unnamed

import android.content.Context
import android.net.ConnectivityManager

/**
 * The platform's NetworkInfo of the active network: its type name as currentNetworkType ("Offline"
 * without one; the cache key carries it, see [EventCache]), type, subtype, state and roaming. The
 * full network data is network_v2 ([ServiceLocator.createEvent]).
 */
class NetworkInfoEvent : ForterEvent(EventType.NETWORK_INFO), Event {
    @Suppress("DEPRECATION")
    override suspend fun collect(context: Context) {
        val info = context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo
        if (info == null) {
            payload.put("currentNetworkType", "Offline")
            return
        }
        payload.put("currentNetworkType", info.typeName).put("type", info.type).put("subtype", info.subtypeName)
            .put("state", info.state.name).put("roaming", info.isRoaming)
    }
}
