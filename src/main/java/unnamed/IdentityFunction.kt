/*
 * One-argument function object that returns its argument unchanged.
 */
package unnamed

object IdentityFunction : LambdaBase<Any?>(1), (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    return p1
  }
}
