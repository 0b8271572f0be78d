package unnamed;

/** A file that goes with a BatchRequest. */
public final class BatchFile {
}
