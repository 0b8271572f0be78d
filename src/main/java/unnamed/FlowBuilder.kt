package unnamed

/**
 * Base of the flow helper classes; it has no members of its own.
 */
open class FlowBuilder
