package unnamed

import kotlin.coroutines.Continuation

/** A continuation whose toString is safe and already says what it is (see FirebaseLogger.safeToString). */
interface DebugContinuation<in T> : Continuation<T>
