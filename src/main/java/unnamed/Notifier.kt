package unnamed

import android.view.View

object Notifier {

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
