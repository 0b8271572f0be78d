package unnamed

/**
 * A unique marker value, compared by identity; [symbol] names it in toString.
 */
class Symbol(@JvmField val id: Int, @JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
