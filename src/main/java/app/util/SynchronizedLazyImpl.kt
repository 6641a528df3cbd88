/*
 * A lazy value that runs its initializer at most once, under a monitor. A read first checks the
 * volatile _value without locking, and only a miss enters the synchronized block that runs the
 * initializer and stores the result. initializer is not volatile because it is only read inside
 * that block.
 */
package app.util

import java.io.Serializable

class SynchronizedLazyImpl<out T>(initializer: () -> T) : Lazy<T>, Serializable {

    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = UNINITIALIZED
    /**
     * The instance itself is the lock, so outside code synchronizing on it also blocks
     * initialization.
     */
    private val lock = this

    override val value: T
        get() {
            val v = _value
            if (v !==
                UNINITIALIZED
            ) {
                @Suppress(
                    "UNCHECKED_CAST")
                return v as T
            }

            // _value is read again under the lock because another thread may have stored it while this
            // one waited. The initializer runs at most once.
            return synchronized(lock) {
                    val v1 = _value
                    if (v1 !== UNINITIALIZED) {
                        @Suppress("UNCHECKED_CAST") (v1 as T)
                    } else {
                        // If this throws, _value stays UNINITIALIZED and initializer is kept, so the next access
                        // retries.
                        val typedValue = initializer!!()
                        // Storing the result in the volatile field publishes it to threads that
                        // take the lock-free fast path.
                        _value = typedValue
                        initializer = null
                        typedValue
                    }
                }
        }

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED

    override fun toString(): String = if (_value !== UNINITIALIZED) value.toString() else "Lazy value not initialized yet."

    // Serialization writes the value, read now if need be, in place of the initializer and marker.
    private fun writeReplace(): Any = lazyOf(value)

    private companion object {
        // A private marker object lets a stored null still count as initialized.
        private val UNINITIALIZED = Any()
    }
}
