/*
 * A lazy value meant for use on one thread. The first read of value runs the initializer and keeps
 * its result, and later reads return that result directly.
 */
package app.util

import java.io.Serializable

class UnsafeLazyImpl<out T>(initializer: () -> T) : Lazy<T>, Serializable {

    private var initializer: (() -> T)? = initializer
    private var _value: Any? = UNINITIALIZED

    override val value: T
        get() {
            // Nothing here is synchronized or volatile, so concurrent first reads can each run the
            // initializer.
            if (_value === UNINITIALIZED) {
                // If the initializer throws, _value keeps the marker and initializer stays set, so
                // the next read retries.
                _value = initializer!!()
                // The initializer is dropped so whatever it captured can be collected.
                initializer = null
            }
            @Suppress(
                "UNCHECKED_CAST")
            return _value as T
        }

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED

    /**
     * value is read only when a result is already stored, so toString never triggers the
     * initializer.
     */
    override fun toString(): String = if (_value !== UNINITIALIZED) value.toString() else "Lazy value not initialized yet."

    // Serialization writes the value, read now if need be, in place of the initializer and marker.
    private fun writeReplace(): Any = lazyOf(value)

    private companion object {
        private val UNINITIALIZED = Any()
    }
}
