package unnamed

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat

object Notifier {

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    fun checkPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}
