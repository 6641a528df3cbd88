package r5

import java.io.Serializable

class j_2<out T>(initializer: () -> T) : Lazy<T>, Serializable {

    private var a: (() -> T)? = initializer
    private var b: Any? = UNINITIALIZED

    override val value: T
        get() {
            // Nothing here is synchronized or volatile, so concurrent first reads can each run the
            // initializer.
            if (b === UNINITIALIZED) {
                b = a!!()
                // The initializer is dropped so whatever it captured can be collected.
                a = null
            }
            @Suppress(
                "UNCHECKED_CAST")
            return b as T
        }

    override fun isInitialized(): Boolean = b !== UNINITIALIZED

    override fun toString(): String = if (b !== UNINITIALIZED) value.toString() else "Lazy value not initialized yet."

    // Serialization writes the value, read now if need be, in place of the initializer and marker.
    private fun writeReplace(): Any = lazyOf(value)

    private companion object {
        private val UNINITIALIZED = Any()
    }
}
