package unnamed;

/** The body of a BatchRequest. */
public final class BatchBody {
}
