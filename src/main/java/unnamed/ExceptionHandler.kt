package unnamed

import android.util.Log

/** Reports the errors the SDK catches and goes on from: each is logged, with its stack when [withStack]. */
object ExceptionHandler {
    @JvmStatic
    fun report(error: Throwable, withStack: Boolean) {
        if (withStack) Log.w("SDK", "caught error", error) else Log.w("SDK", "caught error: $error")
    }

    @JvmStatic
    fun handle(error: Throwable, withStack: Boolean) = report(error, withStack)
}
