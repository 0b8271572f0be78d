package unnamed

/** The network data event goes by this name too. */
typealias NetworkInfoEvent = NetworkEventCollector
