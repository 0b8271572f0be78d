package unnamed

/** Makes the SDK's shared objects. Service look-ups are [SystemUtils.getSystemService]. */
object ServiceLocator {
    /** The network data event, made afresh for each activation of the app. */
    @JvmStatic
    fun createEvent(): SdkEvent = NetworkEventCollector()
}
