/*
 * Asks for runtime permissions and checks whether to show a rationale first.
 */
package unnamed

import android.app.Activity
import androidx.core.app.ActivityCompat

object Permissions {

    /**
     * Fixed, so the result callback can recognise these requests.
     */
    private const val REQUEST_CODE = 1

    fun request(activity: Activity, permissions: Array<String>) =
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)

    object Rationale {
        fun shouldShow(activity: Activity, permission: String): Boolean =
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }
}
