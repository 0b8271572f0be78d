package unnamed

import kotlinx.coroutines.flow.Flow

class LaunchInCollector(@JvmField val flow: Flow<Any?>) {
  suspend fun collect() {
    // Every element is handed to DispatchersHelper as the collector; nothing is returned.
    flow.collect(DispatchersHelper)
  }
}
