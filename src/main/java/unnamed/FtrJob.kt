/*
 * Runs a job configured by a map whose entries back the properties below. async switches to the
 * JobManager scope's context and checks each registered dependency that has a requirement entry,
 * retrying the check through doWithRetry. It then runs the executable under the same retry scheme
 * and wraps the value in Result. Any throwable is reported to ExceptionHandler and returned as a
 * failed Result, not thrown.
 */
package unnamed

import kotlin.Result
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FtrJob<T>(tags: Map<String,Any>) {
    /**
     * Each delegated property reads the map entry with its own name when accessed; a missing key
     * throws NoSuchElementException at that point.
     */
    private val tag: String by tags
    val debugTag: String by tags
    private val executable: Suspendable<T> by tags
    private val retryCount: Int by tags
    private val dependenciesRequirements: Map<String, JobRequirements.Requirement> by tags

    suspend fun async():Result<T> {
        return withContext(JobManager.instance.scopeOwner.context) {
            try {
                // Wait for Dependencies to be fullfilled.
                val currentDependencies = JobManager.instance.dependencyMap.toMap()
                for (dep in currentDependencies.values) {
                    val depReqMap = dependenciesRequirements
                    val requirementsForDependency = depReqMap[dep.key]
                    if(requirementsForDependency != null) {
                        doWithRetry(0,2L) {
                            val satisfied = dep.isSatisfied(requirementsForDependency.params)
                            debugTag
                            if(!satisfied){
                                throw JobException.DependencyNotMet(dep.key)
                            }
                        }
                    }
                }

                // Execute it
                Result.success(doWithRetry(0,2L) {
                    val exec = executable
                    tag
                    debugTag
                    exec.execute()
                })
            }catch (ex:Throwable){
                debugTag
                ExceptionHandler.report(ex,true)

                Result.failure(ex)
            }
        }
    }

    suspend fun<T> doWithRetry(retryCount:Int,delayFactor:Long,doing: (suspend () -> T)):T{
        try {
            return doing()
        }catch (ex:Throwable){
            if(retryCount < this.retryCount) {
                tag
                debugTag
                this.retryCount
                // delayFactor counts seconds and doubles per retry: with a limit of 3 and a start
                // of 2, waits are 2000, 4000 and 8000 ms, then the fourth failure is rethrown.
                val delayFactorInFullSeconds = 1000 * delayFactor
                delay(delayFactorInFullSeconds)
                return doWithRetry(retryCount+1,delayFactor*2, doing)
            }
            throw ex
        }
    }
}
