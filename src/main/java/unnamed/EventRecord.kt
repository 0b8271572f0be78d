package unnamed

/** One action for [Analytics.submit]. */
data class EventRecord(val event: AnalyticsEvent)
