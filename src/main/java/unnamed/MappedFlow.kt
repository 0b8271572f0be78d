package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(source: EventFlow) : Flow<EventEntry> {
  @JvmField
  val upstream: Flow<*> = source

  /**
   * Each upstream value is cast to SdkEvent, so any other type throws ClassCastException here.
   */
  override suspend fun collect(collector: FlowCollector<EventEntry>) {
    // Wrap every upstream event before handing it on
    upstream.collect { value ->
      collector.emit(EventEntry(value as SdkEvent))
    }
  }
}
