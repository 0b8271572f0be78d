package unnamed

/** The "app/nsd" settings: service types to discover, time of one round (ms), the most services reported per type in a round, whether to hold a multicast lock. */
data class ServiceConfig(val services: List<String>, val delay: Long, val max: Int, val lockMc: Boolean)
