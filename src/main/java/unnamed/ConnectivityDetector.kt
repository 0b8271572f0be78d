/*
 * Listens as a singleton network callback and publishes each available or lost network as a
 * NetworkEvent in a state flow, which starts with status 4 and no network. The two suspend waiters
 * poll that flow once per second until they see status 1, the status that onAvailable sets.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

object ConnectivityDetector : ConnectivityManager.NetworkCallback(), StateProvider<NetworkEvent> {

    val state = MutableStateFlow(NetworkEvent(4, null))

    override fun getStateFlow(): Flow<NetworkEvent> {
        return state
    }

    override fun onAvailable(network: Network) {
        state.value = NetworkEvent(1, network)
    }

    override fun onLost(network: Network) {
        state.value = NetworkEvent(3, network)
    }

    suspend fun await(timeoutMillis: Long): Boolean {
        // The deadline uses the wall clock, checked before each one-second delay. For example,
        // with a timeout of 5000 ms the checks run at about 0 to 5 seconds, and false comes back
        // at about 6 seconds.
        val deadline = timeoutMillis + System.currentTimeMillis()
        while (true) {
            if (state.value.status == 1) {
                return true
            }
            if (System.currentTimeMillis() > deadline) {
                return false
            }
            delay(1_000L)
        }
    }

    suspend fun awaitIndefinitely(): Boolean {
        while (true) {
            if (state.value.status == 1) {
                return true
            }
            delay(1_000L)
        }
    }
}
