package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** A value whose changes can be listened to; the flow starts with the current value. */
class MutableListenable<T>(initial: T) {
    private val flow = MutableStateFlow(initial)

    fun setValue(value: T) {
        flow.value = value
    }

    fun asFlow(): Flow<T> = flow
}
