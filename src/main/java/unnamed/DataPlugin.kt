package unnamed

/** A source of events that starts tracking when the SDK registers it. */
interface DataPlugin {
    fun register()
}
