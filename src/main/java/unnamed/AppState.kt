package unnamed

import android.util.Log

/** The SDK's process-wide state: the loaded configuration, its log and its event reporter. */
object AppState {
    /** Set by [Defaults.load]; read under the AppState lock. */
    @JvmField
    var config: AppConfig? = null

    @JvmField
    val logger = Logger("SDK")

    @JvmField
    val reporter = Reporter()

    class Logger(private val tag: String) {
        fun d(message: String, error: Throwable?) {
            Log.d(tag, message, error)
        }
    }

    /** Hands an event to the event bus and sends what the bus holds. */
    class Reporter {
        fun report(event: SdkEvent) {
            EventBus.instance.apply {
                if (track(event)) submit()
            }
        }
    }
}
