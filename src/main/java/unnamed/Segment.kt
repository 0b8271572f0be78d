package unnamed

/**
 * A segment of cells, each addressed by its index, as [ItemCallback] reports them.
 */
abstract class Segment<S>
