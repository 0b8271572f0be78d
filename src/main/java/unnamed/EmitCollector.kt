/*
 * A flow collector that stores the first emitted value in its holder. It then throws AbortEmission
 * carrying itself, which stops collection after one value.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class EmitCollector(private val target: ValueHolder) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        target.value = value
        throw AbortEmission(this)
    }
}
