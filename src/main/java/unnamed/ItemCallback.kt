/*
 * Lambda-friendly callback that is notified when the value at an index in a Segment changes.
 */
package unnamed

internal fun interface ItemCallback {

  fun onValueChanged(
    segment: Segment<*>,
    index: Int
  )
}
