/*
 * A latitude and longitude pair, built directly or from a Location.
 */
package unnamed

import android.location.Location

data class GeoLocation(val latitude: Double, val longitude: Double) {
    constructor(location: Location) : this(location.latitude, location.longitude)
}
