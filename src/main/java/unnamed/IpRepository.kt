/*
 * Stores IP history rows in a JSON array file under the app's files directory. init sets the file,
 * and load and save then read or rewrite the whole array. Both hold the object's lock, so they
 * don't interleave within the process.
 */
package unnamed

import android.content.Context
import java.io.File
import mobi.quarero.fastip.IpRow
import org.json.JSONArray
import org.json.JSONObject

/** The history rows, oldest first, kept as JSON in the app's files so they outlive the process. */
object IpRepository {

    /**
     * init must run first, or load and save throw UninitializedPropertyAccessException.
     */
    private lateinit var file: File

    fun init(context: Context) {
        file = File(context.filesDir, "history.json")
    }

    @Synchronized
    fun load(): List<IpRow> {
        // No file yet means no history.
        if (!file.exists()) return emptyList()
        val array = JSONArray(file.readText())
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            // Every field except location is required, and a missing one throws JSONException. A
            // missing location gives null.
            IpRow(
                o.getLong("time"), o.getString("external"), o.getString("internal"), o.getInt("type"),
                o.optJSONObject("location")?.let { GeoLocation(it.getDouble("lat"), it.getDouble("lon")) },
                o.getString("locationName")
            )
        }
    }

    /**
     * Reads the file again on each call.
     */
    fun getAll(): List<IpRow> = load()

    @Synchronized
    fun save(rows: List<IpRow>) {
        val array = JSONArray()
        for (row in rows) {
            // A null location is left out of the object, which load reads back as null.
            array.put(
                JSONObject().put("time", row.time).put("external", row.external)
                    .put("internal", row.internal).put("type", row.type)
                    .put("location", row.location?.let { JSONObject().put("lat", it.latitude).put("lon", it.longitude) })
                    .put("locationName", row.locationName)
            )
        }
        file.writeText(array.toString())
    }
}
