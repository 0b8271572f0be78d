package unnamed

/** Names of the numeric settings in the "settings" object of the SDK configuration. */
object ConfigKey {
    const val EVENT_CACHE_FOR_SECONDS = "EVENT_CACHE_FOR_SECONDS"
    const val EVENT_MAX_AGE_SECONDS = "EVENT_MAX_AGE_SECONDS"
    const val NETWORK_EXECUTOR_THREAD_POOL_SIZE = "NETWORK_EXECUTOR_THREAD_POOL_SIZE"
    const val NETWORK_MAX_RETRIES = "NETWORK_MAX_RETRIES"
}
