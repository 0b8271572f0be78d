/*
 * One history record. location may be null, and an empty locationName hides the text.
 */
package mobi.quarero.fastip

import unnamed.GeoLocation

data class IpRow(
    val time: Long,
    val external: String,
    val internal: String,
    val type: Int,
    val location: GeoLocation?,
    val locationName: String
)
