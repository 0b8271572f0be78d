package unnamed;

import android.util.Log;

/** Logging. */
public final class Mh {
    /** Logs an error with its throwable under tag. */
    public static void b(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
