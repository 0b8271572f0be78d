/*
 * A base class for a function object that takes a Throwable, whose invoke each subclass must
 * supply.
 */
package unnamed

abstract class ThrowableCallback : (Throwable) -> Unit {
    abstract override operator fun invoke(throwable: Throwable)
}
