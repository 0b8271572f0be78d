package unnamed

/**
 * A completion handler of a job, called with the cause, or null when the job completed normally.
 */
abstract class JobHandlerNode : (Throwable?) -> Unit {
    abstract override fun invoke(cause: Throwable?)
}
