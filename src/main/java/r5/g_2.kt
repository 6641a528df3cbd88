package r5

import java.io.Serializable

class g_2<out T>(initializer: () -> T) : Lazy<T>, Serializable {

    private var a: (() -> T)? = initializer
    @Volatile private var b: Any? = UNINITIALIZED
    /**
     * The instance itself is the lock, so outside code synchronizing on it also blocks
     * initialization.
     */
    private val c = this

    override val value: T
        get() {
            val v = b
            if (v !==
                UNINITIALIZED
            ) {
                @Suppress(
                    "UNCHECKED_CAST")
                return v as T
            }

            // b is read again under the lock because another thread may have stored it while this
            // one waited. The initializer runs at most once.
            return synchronized(c) {
                    val v1 = b
                    if (v1 !== UNINITIALIZED) {
                        @Suppress("UNCHECKED_CAST") (v1 as T)
                    } else {
                        // If this throws, b stays UNINITIALIZED and a is kept, so the next access
                        // retries.
                        val typedValue = a!!()
                        b = typedValue
                        a = null
                        typedValue
                    }
                }
        }

    override fun isInitialized(): Boolean = b !== UNINITIALIZED

    override fun toString(): String = if (b !== UNINITIALIZED) value.toString() else "Lazy value not initialized yet."

    // Serialization writes the value, read now if need be, in place of the initializer and marker.
    private fun writeReplace(): Any = lazyOf(value)

    private companion object {
        private val UNINITIALIZED = Any()
    }
}
