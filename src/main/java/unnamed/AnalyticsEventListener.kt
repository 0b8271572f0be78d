package unnamed

import android.os.Bundle

/** Receives each analytics event as a bundle. */
interface AnalyticsEventListener {
    fun onAnalyticsEvent(bundle: Bundle)
}
