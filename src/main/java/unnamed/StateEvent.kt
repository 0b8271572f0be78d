package unnamed

/** NsdDataPlugin's name for the network state that ConnectivityDetector keeps. */
typealias StateEvent = NetworkEvent
