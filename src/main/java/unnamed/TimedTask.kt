/*
 * Runnable base carrying a time value, zero by default, and a task mode that defaults to
 * TaskModes.DEFAULT.
 */
package unnamed

abstract class TimedTask(@JvmField var time: Long = 0, @JvmField var queue: TaskMode? = TaskModes.DEFAULT) : Runnable
