/*
 * Two-argument function object that reports whether both arguments are equal by equals.
 */
package unnamed

object EqualsFunction : LambdaBase<Boolean>(2), (Any?, Any?) -> Boolean {
  override fun invoke(p1: Any?, p2: Any?): Boolean {
    return p1 == p2
  }
}
