/*
 * Holds the SDK state in a listenable value that starts as DESTROYED; a shared instance is exposed
 * as INSTANCE.
 */
package unnamed

class SdkStateHolder {
    @JvmField
    val state = MutableListenable(SDKState.DESTROYED)

    fun setState(state: SDKState) {
        this.state.setValue(state)
    }

    companion object {
        @JvmField
        val INSTANCE = SdkStateHolder()
    }

}
