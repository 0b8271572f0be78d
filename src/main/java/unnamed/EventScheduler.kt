package unnamed

/** What the scheduler is asked to do with an event. */
sealed class SchedulerMessage {
    /** Try the event again later. */
    class Retry(@JvmField val event: ForterEvent) : SchedulerMessage()
}

/** Takes events back for a later attempt: a retried event is tracked again and goes out with the next submit. */
class EventScheduler private constructor() {
    @JvmField
    val dispatcher = Dispatcher()

    class Dispatcher {
        fun dispatch(message: SchedulerMessage) {
            when (message) {
                is SchedulerMessage.Retry -> EventBus.instance.track(message.event)
            }
        }
    }

    companion object {
        private val instance = EventScheduler()

        @JvmStatic
        fun getInstance(): EventScheduler = instance
    }
}
