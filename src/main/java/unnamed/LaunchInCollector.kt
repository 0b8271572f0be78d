package unnamed

import kotlinx.coroutines.flow.Flow

class LaunchInCollector(@JvmField val flow: Flow<Any?>) {
  suspend fun collect() {
    // Every element is handed to DiscardingCollector as the collector; nothing is returned.
    flow.collect(DiscardingCollector)
  }
}
