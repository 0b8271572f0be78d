package unnamed

import android.content.Intent
import android.net.Uri
import android.view.View
import mobi.quarero.fastip.HistoryActivity
import mobi.quarero.fastip.IpRow

/** Opens the row's location, labelled with its place name, in a map app. */
class LocationClickListener(
    private val row: IpRow,
    private val adapter: HistoryActivity.IpRowAdapter
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val location = row.location ?: return
        val point = "${location.latitude},${location.longitude}"
        val uri = Uri.parse("geo:$point?q=" + Uri.encode("$point(${row.locationName})"))
        adapter.context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
