package unnamed;

/** A task whose outcome a TaskContinuation is given. */
public abstract class Task<TResult> {
}
