package unnamed

/**
 * The mode a [TimedTask] is queued in.
 */
open class TaskMode

object TaskModes {
    @JvmField
    val DEFAULT = TaskMode()
}
