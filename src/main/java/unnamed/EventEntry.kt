package unnamed

import kotlinx.coroutines.flow.Flow

typealias EventFlow = Flow<SdkEvent>

/**
 * An event on its way to its listeners; a listener that handles it sets [consumed].
 */
class EventEntry(@JvmField val event: SdkEvent) {
    @JvmField
    var consumed = false
}
