/*
 * Base for serializable function objects with a fixed arity, which toString renders as a lambda.
 */
package unnamed

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaBase<out R>(
    final override val arity: Int
) : FunctionBase<R>, Serializable {
    final override fun toString(): String = Reflection.renderLambdaToString(this)
}
