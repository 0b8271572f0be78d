package unnamed

/**
 * Holds the value an [EmitCollector] stored; null until then.
 */
class ValueHolder {
    @JvmField
    var value: Any? = null
}
