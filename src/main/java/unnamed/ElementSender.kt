/*
 * A channel end that elements are sent into, under another name.
 */
package unnamed

import kotlinx.coroutines.channels.SendChannel

typealias ElementSender<E> = SendChannel<E>
