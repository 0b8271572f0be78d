/*
 * Shows saved IP records in a vertical RecyclerView. onCreate reads all rows once from
 * IpRepository.getAll and passes them to IpRowAdapter. It also makes a toolbar tap finish the
 * activity through ActivityFinishListener. The adapter inflates history_item rows and fills in the
 * date, connection type, both addresses, and an optional location name and icon. Labels and the
 * date formatter are built once per adapter and reused on every bind.
 */
package mobi.quarero.fastip

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.ActivityFinishListener
import unnamed.Analytics
import unnamed.AnalyticsScreen
import unnamed.BaseActivity
import unnamed.IpRepository
import unnamed.LocationClickListener
import unnamed.ViewUtils

class HistoryActivity : BaseActivity()
{
    companion object
    {
        const val defaultCode = 0
    }

    class IpRowAdapter(val context: Activity, val rows: List<IpRow>) :
        RecyclerView.Adapter<IpRowAdapter.IpRowViewHolder>()
    {
        private val connectionTypeLabel = context.getString(R.string.connection_type)
        private val internalIpLabel = context.getString(R.string.internal_ip)
        private val externalIpLabel = context.getString(R.string.external_ip)
        /**
         * The pattern gives weekday, day, month name, year and 24-hour time, in the default locale
         * and time zone.
         */
        private val dateFormat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss")

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: IpRowViewHolder, position: Int)
        {
            // Rows are shown newest first
            val currIndex = itemCount - 1 - position
            // The position is reversed: with 5 rows, position 0 reads index 4 and position 4 reads
            // index 0. So the last element of rows appears at the top.
            val row = rows[currIndex]

            // row.time is taken as epoch milliseconds by Date(Long).
            val date = dateFormat.format(Date(row.time))
            holder.dateText.text = date

            val typeName = getConnectionTypeName(row.type)
            holder.connectionTypeView.bind(connectionTypeLabel, typeName)
            holder.internalIpView.bind(internalIpLabel, row.internal)
            holder.externalIpView.bind(externalIpLabel, row.external)

            val locationName = row.locationName
            val locationText = holder.locationText
            // Holders are recycled, so both branches set visibility. A row with no name must hide
            // text that an earlier row may have made visible.
            if (locationName.isNotEmpty())
            {
                locationText.text = locationName
                locationText.visibility = View.VISIBLE
            }
            else
            {
                ViewUtils.hide(locationText)
            }

            val location = row.location
            val locationIcon = holder.locationIcon
            // The icon is shown and clickable only when the row has a location. The listener
            // receives both the row and this adapter.
            if (location == null)
            {
                ViewUtils.hide(locationIcon)
            }
            else
            {
                locationIcon.setOnClickListener(LocationClickListener(row, this))
                locationIcon.visibility = View.VISIBLE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IpRowViewHolder
        {
            val parentInflater = context.layoutInflater
            val layoutId = R.layout.history_item
            // attachToRoot is false because RecyclerView attaches the view itself. The parent is
            // still passed so the view gets its layout params.
            val view = parentInflater.inflate(layoutId, parent, false)

            return IpRowViewHolder(view)
        }

        /**
         * Maps ConnectivityManager type constants to localized names. Any other value gets the
         * unknown string.
         */
        fun getConnectionTypeName(type: Int): String
        {
            return when (type)
            {
                ConnectivityManager.TYPE_WIFI -> context.getString(R.string.wifi)
                ConnectivityManager.TYPE_MOBILE -> context.getString(R.string.mobile)
                ConnectivityManager.TYPE_BLUETOOTH -> context.getString(R.string.bluetooth)
                ConnectivityManager.TYPE_ETHERNET -> context.getString(R.string.ethernet)
                ConnectivityManager.TYPE_WIMAX -> context.getString(R.string.wimax)
                else -> context.getString(R.string.unknown)
            }
        }

        /**
         * Looks up the six child views once per holder, so binding does not repeat findViewById.
         */
        class IpRowViewHolder(view: View) : RecyclerView.ViewHolder(view)
        {
            val locationIcon: ImageView = view.findViewById(R.id.location)
            val locationText: TextView = view.findViewById(R.id.locationText)
            val dateText: TextView = view.findViewById(R.id.date)
            val connectionTypeView: ItemView = view.findViewById(R.id.connectionType)
            val internalIpView: ItemView = view.findViewById(R.id.internalIp)
            val externalIpView: ItemView = view.findViewById(R.id.externalIp)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        val list = findViewById<RecyclerView>(R.id.list)
        // Tells RecyclerView that adapter content changes do not alter its own size, which lets it
        // skip relayout of itself.
        list.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        list.layoutManager = layoutManager

        // The rows are read only here, when the activity is created.
        val all = IpRepository.getAll()
        val adapter = IpRowAdapter(this, all)
        list.adapter = adapter

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        delegate.setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // The navigation tap finishes this screen directly, whereas the about screen uses
        // NavigationClickListener.
        toolbar.setNavigationOnClickListener(ActivityFinishListener(this))
        Analytics.instance.track(AnalyticsScreen.PRODUCT, "History")
    }
}
