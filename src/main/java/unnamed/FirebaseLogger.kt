/*
 * Provides an analytics listener that drops every event and writes only a debug log line. It also
 * offers static helpers that render an object's identity hash in hex and describe a continuation
 * without letting a failing toString escape.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import kotlin.coroutines.Continuation

open class FirebaseLogger : AnalyticsEventListener {
    companion object {
        fun identityHashString(obj: Any): String {
            return Integer.toHexString(System.identityHashCode(obj))
        }

        fun safeToString(continuation: Continuation<*>): String {
            // DebugContinuation instances are printed as they are, with no hash suffix.
            val fast: String = if (continuation is DebugContinuation) {
                continuation.toString()
            } else {
                // If toString throws, the error is captured as a Result.Failure, and the class
                // name plus hash is used instead, for example "SomeClass@1a2b3c".
                val failure: Any = try {
                    continuation.toString() + "@" + identityHashString(continuation)
                } catch (e: Throwable) {
                    Result.Failure(e)
                }
                if (Result.exceptionOrNull(failure) != null) {
                    continuation.javaClass.name + "@" + identityHashString(continuation)
                } else {
                    failure as String
                }
            }
            return fast
        }
    }

    override fun onAnalyticsEvent(bundle: Bundle) {
        // This message is written only when debug logging is enabled for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }
}
