package unnamed

import kotlinx.coroutines.flow.first

/**
 * Dependency that is satisfied once the SDK state has become [SDKState.ACTIVE].
 */
class SdkStateDependency(
  @JvmField val sdkStateListener: SdkStateHolder,
) : IntegrationDependency {

  override val key: String
    get() = "sdk_state_dependency"

  override suspend fun isSatisfied(ctx: Map<String, Any>): Boolean {
    // Suspends until the state is ACTIVE; this never returns false, it only suspends or throws.
    sdkStateListener.state.asFlow().first { state -> state == SDKState.ACTIVE }
    return true
  }
}
