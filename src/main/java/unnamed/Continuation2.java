package unnamed;

/**
 * Runs with the finished task and may throw any Exception to signal failure.
 */
public interface Continuation2<TResult, TContinuationResult> {
    TContinuationResult then(Wo<TResult> task) throws Exception;
}
