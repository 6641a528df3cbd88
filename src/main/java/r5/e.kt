package r5

import java.io.Serializable

class e<T> : Serializable {
    companion object {
        /**
         * This returns the wrapped exception only for a_2. Any other value yields null and counts
         * as success.
         */
        fun a(o: Any?): Throwable? = if (o is a_2) o.a else null
    }

    class a_2(exception: Throwable) : Serializable {
        @JvmField
        val a: Throwable = exception

        override fun toString(): String = "Failure($a)"
        override fun equals(other: Any?): Boolean = other is a_2 && a == other.a
        override fun hashCode(): Int = a.hashCode()
    }
}
