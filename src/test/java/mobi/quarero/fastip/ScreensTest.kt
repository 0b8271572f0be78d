package mobi.quarero.fastip

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AnalyticsStandIn
import standin.LoopbackCert
import unnamed.EventBus
import unnamed.GeoLocation
import unnamed.IpRepository

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * Takes the toolbar's first ImageButton child as the navigation arrow; first throws when the
     * toolbar has none.
     */
    private fun Toolbar.clickArrow() =
        (0 until childCount).map { getChildAt(it) }.first { it is ImageButton }.performClick()

    @Test
    fun historyNewestFirstWithMapIconOnlyForALocationAndArrowCloses() {
        // The repository needs the application before save can write rows.
        IpRepository.init(RuntimeEnvironment.getApplication())
        // Two rows at 1,000,000 and 2,000,000 ms; only the first has a location and a location
        // name.
        IpRepository.save(listOf(
            IpRow(1_000_000, "198.51.100.1", "10.0.0.1", ConnectivityManager.TYPE_WIFI, GeoLocation(1.5, 2.5), "Main St"),
            IpRow(2_000_000, "198.51.100.2", "10.0.0.2", ConnectivityManager.TYPE_MOBILE, null, "")))
        val a = Robolectric.buildActivity(HistoryActivity::class.java).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = a.findViewById<RecyclerView>(R.id.list)
        // Newest first, so child 0 is the row saved at 2,000,000 ms and child 1 the older one.
        val newest = list.getChildAt(0)
        val older = list.getChildAt(1)
        // Formats with the default locale and time zone, as the screen is expected to do.
        val date = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss").format(Date(2_000_000))
        assertEquals(date, newest.findViewById<TextView>(R.id.date).text.toString())
        // A row without a location hides both the map icon and the location text.
        assertEquals(View.GONE, newest.findViewById<View>(R.id.location).visibility)
        assertEquals(View.GONE, newest.findViewById<View>(R.id.locationText).visibility)
        // the holder that hid the icon, bound again to a row with a location, shows it
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binds the holder of the newest row to position 1, the row with a location, to check that
        // binding sets the icon visible again and does not keep it hidden from the earlier bind.
        adapter.bindViewHolder(list.getChildViewHolder(newest), 1)
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.location).visibility)
        assertEquals("Main St", older.findViewById<TextView>(R.id.locationText).text.toString())
        assertEquals(a.getString(R.string.wifi),
            older.findViewById<View>(R.id.connectionType).findViewById<TextView>(R.id.value).text.toString())
        // The map icon sends an ACTION_VIEW intent with a geo URI of the row's latitude and
        // longitude.
        older.findViewById<View>(R.id.location).performClick()
        val map = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        // Only the prefix is checked, so anything the URI carries after the coordinates does not
        // matter.
        assertTrue(map.data.toString().startsWith("geo:1.5,2.5"))
        a.findViewById<Toolbar>(R.id.toolbar).clickArrow()
        assertTrue(a.isFinishing)
    }

    @Test
    fun aboutFromTheMenuShowsItsTextAndArrowGoesBack() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The about item starts AboutActivity; the captured intent is reused to build it.
        shadowOf(main).clickMenuItem(R.id.action_about)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)
        val a = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        val root = a.findViewById<View>(android.R.id.content)
        val texts = ArrayList<View>()
        // findViewsWithText matches case-insensitively on contained text; exactly one view holds
        // the about text.
        root.findViewsWithText(texts, a.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, texts.size)
        a.findViewById<Toolbar>(R.id.toolbar).clickArrow()
        assertTrue(a.isFinishing)
    }

    @Test
    fun screenViewsTheRefreshAndTheLocationReachTheAnalyticsService() {
        val standIn = AnalyticsStandIn.start(0)
        LoopbackCert.trustInThisJvm()
        System.setProperty(EventBus.URL_PROPERTY, standIn.url())
        val app = RuntimeEnvironment.getApplication()
        // Permissions and a last known location make the location and location_active events go
        // out.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_NETWORK_STATE)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 1.5; longitude = 2.5 })
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            Robolectric.buildActivity(AboutActivity::class.java).setup()
            Robolectric.buildActivity(HistoryActivity::class.java).setup()
            // Pausing the main screen is what yields the "location_active false" event.
            main.pause()
            // Each entry is an event type plus the first data field present among name, action,
            // active and latitude; latitude 1.5 gives "location 1.5".
            val expected = setOf("screen_view main", "screen_view about screen", "screen_view History",
                "action ADD_TO_CART", "location_active true", "location_active false", "location 1.5")
            val seen = HashSet<String>()
            val end = System.currentTimeMillis() + 30_000
            // Runs until every expected entry is seen or 30 s pass, idling the main looper so the
            // SDK's posted work can run.
            while (!seen.containsAll(expected) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                // Waits up to 50 ms for an event; on none, continue re-checks the loop condition.
                val event = standIn.events.poll(50, TimeUnit.MILLISECONDS) ?: continue
                val data = event.getJSONObject("data")
                seen += event.getString("type") + " " + listOf("name", "action", "active", "latitude")
                    .firstNotNullOfOrNull { data.opt(it) }
            }
            // Same test as containsAll, but a failure shows which expected entries were actually
            // seen.
            assertEquals(expected, expected.intersect(seen))
        } finally {
            standIn.stop()
            System.clearProperty(EventBus.URL_PROPERTY)
        }
    }
}
