package unnamed

import kotlinx.coroutines.flow.Flow

/** Keeps a state whose changes can be collected. */
interface StateProvider<T> {
    fun getStateFlow(): Flow<T>
}
