package unnamed

import java.util.concurrent.CancellationException

/**
 * Thrown by [owner] to stop the flow it collects; the one who started the collection catches it.
 */
class AbortEmission(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed")
