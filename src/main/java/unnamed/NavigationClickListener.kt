package unnamed

import android.app.Activity
import android.view.View

/** The toolbar's up arrow: closes the screen with the given result code. */
open class NavigationClickListener(private val activity: Activity, private val code: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        activity.setResult(code)
        activity.finish()
    }
}
