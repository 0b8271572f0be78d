package unnamed

/** Something an [FtrJob] may wait for before it runs, registered in [JobManager] under its key. */
interface IntegrationDependency {
    val key: String

    suspend fun isSatisfied(ctx: Map<String, Any>): Boolean
}
