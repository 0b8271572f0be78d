package unnamed

/** The SDK's life state, kept by [SdkStateHolder]. */
enum class SDKState {
    ACTIVE,
    DESTROYED,
}
