package unnamed

import org.json.JSONObject

/** A value of an event, loaded by its loader on first use and kept from then on. */
class EventFields<T>(loader: () -> T) {
    val value: T by lazy(loader)

    fun get(): T = value
}

/** The event's session: the SDK configuration loaded when the event is read, null before one is. */
class ConfigLoader(private val event: ForterEvent) : () -> AppConfig? {
    override fun invoke(): AppConfig? = synchronized(AppState) { AppState.config }
}

/** The feature flags of the loaded configuration; none is enabled before one is loaded. */
class FeatureFlagsLoader(private val event: ForterEvent) : () -> FeatureFlags {
    override fun invoke(): FeatureFlags = ConfigLoader(event).invoke()?.featureFlags ?: FeatureFlags(JSONObject())
}

/** The configured fields of the event's type: the section named by its label, null when absent. */
class FieldsLoader(private val event: ForterEvent) : () -> Array<EventField>? {
    override fun invoke(): Array<EventField>? = JsonSettings.getFields(event.eventType.label)
}
