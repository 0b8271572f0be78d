package unnamed

/** The actions the app reports. */
enum class AnalyticsEvent { ADD_TO_CART }
