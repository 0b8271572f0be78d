package unnamed

import android.content.Context
import android.net.nsd.NsdServiceInfo
import org.json.JSONObject

/** A service found on the local network: name, type, and where resolved its host, port and TXT attributes. */
class NsdServiceEvent(@JvmField val info: NsdServiceInfo) : ForterEvent(EventType.NSD_SERVICE) {
    override suspend fun collect(context: Context) {
        val attributes = JSONObject()
        info.attributes.forEach { (key, value) -> attributes.put(key, value?.toString(Charsets.UTF_8) ?: JSONObject.NULL) }
        @Suppress("DEPRECATION")
        payload.put("name", info.serviceName).put("type", info.serviceType)
            .put("host", info.host?.hostAddress ?: JSONObject.NULL).put("port", info.port)
            .put("attributes", attributes)
    }
}
