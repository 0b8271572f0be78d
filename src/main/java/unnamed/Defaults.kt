package unnamed

import java.io.InputStream
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONObject

/** The configuration the SDK runs with, as loaded by [Defaults.load]. */
class SdkConfiguration(@JvmField val processedSDKConfiguration: AppConfig)

object Defaults {
    /** The loaded configurations; a reader suspends until the first one is loaded. */
    @JvmField
    val DEFAULT_OPTIONS = MutableSharedFlow<SdkConfiguration>(replay = 1)

    /**
     * Reads the SDK configuration (the bundled unnamed/sdk_config.json unless [input] is given)
     * and makes it the current one: [AppState.config] and the value of [DEFAULT_OPTIONS].
     */
    @JvmStatic
    @JvmOverloads
    fun load(input: InputStream = Defaults::class.java.getResourceAsStream("sdk_config.json")!!): SdkConfiguration {
        val config = SdkConfiguration(AppConfig(JSONObject(input.bufferedReader().use { it.readText() })))
        synchronized(AppState) { AppState.config = config.processedSDKConfiguration }
        DEFAULT_OPTIONS.tryEmit(config)
        return config
    }
}
