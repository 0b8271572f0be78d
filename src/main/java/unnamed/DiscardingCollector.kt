package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Drops every value, so collecting with it only runs the flow for its side effects.
 */
object DiscardingCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = Unit
}
