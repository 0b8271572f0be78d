/*
 * Hides a view so that it also gives up its layout space.
 */
package unnamed

import android.view.View

object ViewUtils {

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
