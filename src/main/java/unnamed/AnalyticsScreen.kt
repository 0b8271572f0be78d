package unnamed

/** The kinds of screen the app reports. */
enum class AnalyticsScreen { HELP, PRODUCT }
