/*
 * Shows the device's current network details and refreshes them when the screen starts, when the
 * refresh button is pressed and on each connectivity broadcast while resumed. refreshNetworkInfo
 * checks for a connection on the main thread, then collectNetworkInfo gathers the details on an IO
 * coroutine, optionally resolves and records a location in the IP history, and switches back to
 * the main thread to render through ShowNetworkInfo. Failures along that path end in the error
 * view via showNoConnection.
 */
package mobi.quarero.fastip

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.AnalyticsEvent
import unnamed.AnalyticsScreen
import unnamed.BaseActivity
import unnamed.CallbackReceiver
import unnamed.EventRecord
import unnamed.GeoLocation
import unnamed.IpRepository
import unnamed.NetworkInfoCollector
import unnamed.Permissions
import unnamed.ViewUtils
import java.util.Locale

class MainActivity: BaseActivity() {

  companion object {
    const val DEFAULT_VALUE = 0
  }

  /**
   * Registered in onResume and unregistered in onPause, so it only fires while the screen is in
   * the foreground.
   */
  private val connectivityReceiver = CallbackReceiver { _, _ -> refreshNetworkInfo() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    findViewById<ImageButton>(R.id.refresh).setOnClickListener {
      refreshNetworkInfo()
    }
    refreshNetworkInfo()
    Analytics.instance.track(AnalyticsScreen.PRODUCT, "main")
    // The refresh above may already be running without location access, in which case that pass
    // shows no address.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      requestLocationPermission()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.main, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_about) {
      startActivity(Intent(this, AboutActivity::class.java))
      return true
    } else if (item.itemId == R.id.action_history) {
      // History needs location access; without it the user is prompted instead and the superclass
      // result is returned.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        startActivity(Intent(this, HistoryActivity::class.java))
      } else {
        requestLocationPermission()
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onPause() {
    super.onPause()
    // Must stay paired with the registration in onResume, since unregistering a receiver that is
    // not registered throws.
    unregisterReceiver(connectivityReceiver)
    Analytics.setLocationActive(false)
  }

  override fun onResume() {
    super.onResume()
    val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    registerReceiver(connectivityReceiver, intentFilter)
  }

  fun requestLocationPermission() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
      // When shouldShow returns false, an explanatory dialog comes first and the request is made
      // only on OK; cancel or dismiss changes nothing. Otherwise the request is made directly.
      if (!Permissions.Rationale.shouldShow(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(R.string.location_permission_title)
        dialogBuilder.setMessage(R.string.location_permission_text)
        dialogBuilder.setPositiveButton(android.R.string.ok) { _, _ ->
          Permissions.request(
            this@MainActivity,
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE)
          )
        }
        dialogBuilder.setNegativeButton(android.R.string.cancel) { _, _ -> }
        dialogBuilder.setOnCancelListener { }
        dialogBuilder.show()
      } else {
        Permissions.request(
          this,
          arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE)
        )
      }
    }
  }

  /**
   * Any type not listed here throws IllegalArgumentException.
   */
  fun getNetworkTypeName(type: Int): String {
    return when (type) {
      ConnectivityManager.TYPE_MOBILE -> getString(R.string.mobile)
      ConnectivityManager.TYPE_WIFI -> getString(R.string.wifi)
      ConnectivityManager.TYPE_WIMAX -> getString(R.string.wimax)
      ConnectivityManager.TYPE_BLUETOOTH -> getString(R.string.bluetooth)
      ConnectivityManager.TYPE_ETHERNET -> getString(R.string.ethernet)
      else -> throw IllegalArgumentException()
    }
  }

  fun refreshNetworkInfo() {
    Analytics.events.submit(EventRecord(AnalyticsEvent.ADD_TO_CART))
    val connectivityManager =
        applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    // Without a connected active network the error view is shown at once and no coroutine is
    // launched.
    if (networkInfo != null && networkInfo.isConnected) {
      findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
      ViewUtils.hide(findViewById<View>(R.id.error))
      // Each call launches its own coroutine, so repeated refreshes can run several collections at
      // the same time.
      lifecycleScope.launch(Dispatchers.IO) {
        collectNetworkInfo()
      }
    } else {
      showNoConnection()
    }
  }

  private suspend fun collectNetworkInfo() {
    try {
      var address: String? = null
      val unknown = getString(android.R.string.unknownName)
      val networkInfoResult = NetworkInfoCollector.collectNetworkInfo(this, unknown, unknown)
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        Analytics.setLocationActive(true)
        // Location and history are used only with coarse location granted; otherwise address stays
        // null.
        val repository = IpRepository.load()
        val row = repository.lastOrNull()
        // Same network as the last saved entry: its address is reused
        if (row != null && row.type == networkInfoResult.networkType
            && row.external == networkInfoResult.externalIp
            && row.internal == networkInfoResult.internalIp) {
          // No row is saved here, so history grows only when type, external or internal IP differ
          // from the last entry; reconnecting with the same type and both IPs unchanged reuses the
          // stored name.
          address = repository.last().locationName
        } else {
          try {
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            val location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (location != null) {
              val geoCoder = Geocoder(this, Locale.getDefault())
              val list = geoCoder.getFromLocation(location.latitude, location.longitude, 1)
              // Uses the first address line of the first result; a null or empty result gives an
              // empty string, while a missing last known location leaves address null.
              address = list?.getOrNull(DEFAULT_VALUE)?.getAddressLine(0) ?: ""
              Analytics.updateLocation(location)
            }
            // A row is stored only when an external IP was found; the whole list is appended to
            // and saved back.
            networkInfoResult.externalIp?.let { externalIp ->
              val item = IpRow(
                  time = System.currentTimeMillis(), external = externalIp,
                  internal = networkInfoResult.internalIp, type = networkInfoResult.networkType,
                  location = location?.let { GeoLocation(it) }, locationName = address ?: ""
              )
              val list = repository.toMutableList().apply {
                add(item)
              }
              IpRepository.save(list)
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
      }
      withContext(Dispatchers.Main) {
        ShowNetworkInfo(this@MainActivity, networkInfoResult, address).run()
      }
    } catch (t: Exception) {
      t.printStackTrace()
      showNoConnection()
    }
  }

  fun showNoConnection() {
    runOnUiThread {
      findViewById<View>(R.id.error).visibility = View.VISIBLE
      ViewUtils.hide(findViewById<View>(R.id.progress))
    }
  }
}
