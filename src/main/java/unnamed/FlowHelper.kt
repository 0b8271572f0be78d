/*
 * Declares an open subclass of FlowBuilder that adds no members of its own.
 */
package unnamed

open class FlowHelper : FlowBuilder()
