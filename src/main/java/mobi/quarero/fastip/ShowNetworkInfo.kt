/*
 * Renders one collected NetworkInfoResult into the main screen's views and then swaps the progress
 * indicator for the data panel; MainActivity creates and runs it on the main thread after each
 * collection.
 */
package mobi.quarero.fastip

import android.view.View
import android.widget.TextView
import unnamed.NetworkInfoResult
import unnamed.ViewUtils

internal class ShowNetworkInfo(
    private val activity: MainActivity,
    private val info: NetworkInfoResult,
    private val address: String?,
) {

  /**
   * Any exception, including the one getNetworkTypeName throws for unlisted types, stops binding
   * and shows the error view instead.
   */
  fun run() {
    try {
      activity.findViewById<TextView>(R.id.externalIp).text = info.externalIp
      val connectionType = activity.findViewById<ItemView>(R.id.connectionType)
      connectionType.bind(activity.getString(R.string.connection_type),
          activity.getNetworkTypeName(info.networkType)
      )
      val internalIp = activity.findViewById<ItemView>(R.id.internalIp)
      internalIp.bind(activity.getString(R.string.internal_ip), info.internalIp)
      val hostName = activity.findViewById<ItemView>(R.id.hostName)
      hostName.bind(activity.getString(R.string.hostname), info.hostName)
      val dns = activity.findViewById<ItemView>(R.id.dns)
      dns.bind(activity.getString(R.string.dns_address), info.dns)
      // A null or empty address leaves the address view as it was.
      if (!address.isNullOrEmpty()) {
        val addressView = activity.findViewById<ItemView>(R.id.addressView)
        addressView.bind(activity.getString(R.string.address), address)
      }

      activity.findViewById<View>(R.id.data).visibility = View.VISIBLE
      ViewUtils.hide(activity.findViewById<View>(R.id.progress))
    } catch (t: Exception) {
      t.printStackTrace()
      activity.showNoConnection()
    }
  }
}
