/*
 * An IllegalStateException with a fixed message, thrown when a channel is closed.
 */
package unnamed

class ChannelClosedException : IllegalStateException("Channel was closed")
