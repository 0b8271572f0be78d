package unnamed;

/** A task whose outcome a Continuation2 is given. */
public abstract class Wo<TResult> {
}
