package unnamed

import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar

/**
 * The app's screens. Starts the SDK with the application context and gives the history its
 * storage. The toolbar and action-bar calls below are AppCompat's own under shorter names.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Started first, so the SDK sees this activity's creation.
        IpRepository.init(applicationContext)
        NsdEventBus.start(applicationContext)
        super.onCreate(savedInstanceState)
    }

    fun AppCompatDelegate.setToolbar(toolbar: Toolbar) = setSupportActionBar(toolbar)

    fun actionBar(): ActionBar? = supportActionBar

    fun ActionBar.setHomeAsUp(enabled: Boolean) = setDisplayHomeAsUpEnabled(enabled)

    fun ActionBar.hideTitle() = setDisplayShowTitleEnabled(false)
}
