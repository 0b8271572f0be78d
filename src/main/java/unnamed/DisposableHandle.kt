/*
 * Declares a single-method contract for anything that can be disposed.
 */
package unnamed

interface DisposableHandle {
    fun dispose()
}
