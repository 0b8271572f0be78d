package unnamed

/** One configured field of a settings section: its name and its raw value (often JSON text). */
class EventField(@JvmField val name: String, @JvmField val value: String)
