package unnamed

import android.net.Network
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/** The networks of the state changes, skipping changes that leave no network. */
class NetworkMapper(upstream: Flow<Network?>) : Flow<Network> by upstream.filterNotNull()
