/*
 * Wraps a value that is either a plain success or a Failure holding a throwable, and compares,
 * hashes and prints by that inner value.
 */
package unnamed

import java.io.Serializable

class Result<out T> internal constructor(@PublishedApi internal val value: Any?) : Serializable {
    override fun equals(other: Any?): Boolean = other is Result<*> && value == other.value
    /**
     * A null success value hashes to 0 through Kotlin's nullable hashCode.
     */
    override fun hashCode(): Int = value.hashCode()

    companion object {
        // Takes the raw inner value, not a Result. For example, exceptionOrNull(Failure(e))
        // returns e, and any other value returns null.
        fun exceptionOrNull(result: Any?): Throwable? =
            if (result is Failure) result.exception else null
    }

    override fun toString(): String =
        when (value) {
            is Result.Failure -> value.toString()
            else -> "Success($value)"
        }

    class Failure(val exception: Throwable) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
