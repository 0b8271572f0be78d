/*
 * Shows the about screen: it inflates the layout, installs the toolbar as the action bar with an
 * up arrow and no title, and sends navigation taps to a NavigationClickListener. It also records a
 * help-screen analytics event.
 */
package mobi.quarero.fastip

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import unnamed.Analytics
import unnamed.AnalyticsScreen
import unnamed.BaseActivity
import unnamed.NavigationClickListener

class AboutActivity : BaseActivity()
{
    companion object
    {
        // Passed to NavigationClickListener as its code when the toolbar's navigation icon is
        // tapped.
        const val defaultCode = 0
    }

    public override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        delegate.setSupportActionBar(toolbar)
        // Relies on setSupportActionBar above having installed an action bar; before that, the !!
        // would throw.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener(NavigationClickListener(this, defaultCode))
        Analytics.instance.track(AnalyticsScreen.HELP, "about screen")
    }
}
