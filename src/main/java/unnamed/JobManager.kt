package unnamed

import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** Where [FtrJob]s run and the dependencies they wait for, by key (the SDK state is one). */
class JobManager {
    val scopeOwner: ScopeOwner = object : ScopeOwner {
        override val context: CoroutineContext = Dispatchers.IO
    }
    val dependencyMap: MutableMap<String, IntegrationDependency> = ConcurrentHashMap()

    init {
        val sdkState = SdkStateDependency(SdkStateHolder.INSTANCE)
        dependencyMap[sdkState.key] = sdkState
    }

    companion object {
        @JvmField
        val instance = JobManager()
    }
}

/** What a job asks of each dependency, by the dependency's key. */
object JobRequirements {
    class Requirement(val params: Map<String, Any> = emptyMap())
}

/** The work of an [FtrJob]. */
interface Suspendable<T> {
    suspend fun execute(): T
}

sealed class JobException(message: String) : Exception(message) {
    class DependencyNotMet(key: String) : JobException("Dependency not met: $key")
}
