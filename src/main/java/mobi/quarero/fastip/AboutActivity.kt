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
        const val defaultCode = 0
    }

    public override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        delegate.setToolbar(toolbar)
        // Relies on setToolbar above having installed an action bar; before that, the !! would
        // throw.
        actionBar()!!.setHomeAsUp(true)
        actionBar()!!.hideTitle()
        toolbar.setNavigationOnClickListener(NavigationClickListener(this, 0))
        Analytics.instance.track(AnalyticsScreen.HELP, "about screen")
    }
}
