/*
 * An integer limit with a reset; implementations define both.
 */
package unnamed

interface RetryLimitSource {
    val limit: Int

    fun reset()
}
