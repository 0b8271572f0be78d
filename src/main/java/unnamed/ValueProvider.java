/*
 * Declares one method, get, which yields a value typed as Object.
 */
package unnamed;

public interface ValueProvider
{
    Object get ();
}
