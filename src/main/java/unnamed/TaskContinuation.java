/*
 * Computes a continuation's result from a finished Task's outcome.
 */
package unnamed;

public interface TaskContinuation<TResult, TContinuationResult> {
    /**
     * May throw any checked exception to its caller.
     */
    TContinuationResult then(Task<TResult> task) throws Exception;
}
