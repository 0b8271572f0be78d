package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Runs the callback for each broadcast it receives. */
class CallbackReceiver(private val callback: (Context, Intent) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) = callback(context, intent)
}
