package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The app's screens. Starts the SDK with the application context and gives the history its
 * storage.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Started first, so the SDK sees this activity's creation.
        IpRepository.init(applicationContext)
        EventBus.start(applicationContext)
        super.onCreate(savedInstanceState)
    }
}
