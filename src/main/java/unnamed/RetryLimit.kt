/*
 * Holds a fixed limit given at construction; reset leaves it unchanged.
 */
package unnamed

class RetryLimit(limit: Int): RetryLimitSource {
    override val limit:Int = limit
    override fun reset() {}
}
