package unnamed

/**
 * The kinds of SDK events; [label] is the name an event is sent and cached under. Ordinals 4 and 6
 * are the network events, whose cache key also carries the network type (see [EventCache]).
 */
enum class EventType(@JvmField val label: String) {
    APP_ACTIVE("app_active"),
    BATCH("batch"),
    DEVICE_INFO("device_info"),
    SCREEN_SIZE("screen_size"),
    NETWORK_INFO("network_info"),
    LOCALE("locale"),
    NETWORK_V2("network_v2"),
    BATTERY("battery"),
    SESSION("session"),
    SDK_VERSION("sdk_version"),
    APP_INSTALL("app_install"),
    APP_RUN("app_run"),
    SCREEN_VIEW("screen_view"),
    TRACK("track"),
    REFERRER("referrer"),
    ERROR_REPORT("error_report"),
    NSD_SERVICE("nsd_service"),
}
