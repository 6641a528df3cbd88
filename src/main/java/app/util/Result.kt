/*
 * Serializable wrapper types. A failure is marked by boxing its exception in Failure, and any
 * other stored value counts as success.
 */
package app.util

import java.io.Serializable

class Result<T> : Serializable {
    companion object {
        /**
         * This returns the wrapped exception only for Failure. Any other value yields null and counts
         * as success.
         */
        fun exceptionOrNull(value: Any?): Throwable? = if (value is Failure) value.exception else null
    }

    class Failure(exception: Throwable) : Serializable {
        @JvmField
        val exception: Throwable = exception

        override fun toString(): String = "Failure($exception)"
        /**
         * Two failures are equal when their exceptions are equal. Throwable keeps identity equals,
         * so this usually means the same instance.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
    }
}
