/*
 * A lazy value whose initializer may run on several threads at once, where the first stored result
 * wins. _value starts at a private marker and is set once through an AtomicReferenceFieldUpdater
 * compareAndSet. Reads take no lock, and once any thread has stored a value, every caller gets
 * that same instance.
 */
package app.util

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class SafePublicationLazyImpl<out T>(initializer: () -> T) : Lazy<T>, Serializable {

    @Volatile private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = UNINITIALIZED

    override val value: T
        get() {
            val v = _value
            // Fast path: a stored value, null included, is returned without touching the
            // initializer.
            if (v !== UNINITIALIZED) {
                @Suppress("UNCHECKED_CAST")
                return v as T
            }

            // initializer is null only after another thread has stored its value, so _value is read below.
            val initializerValue = initializer
            if (initializerValue != null) {
                // Several threads may run the initializer at once. Only the first compareAndSet
                // stores its value, and the others return that stored value.
                val newValue = initializerValue()
                while (true) {
                    if (valueUpdater.compareAndSet(this, UNINITIALIZED, newValue)) {
                        // The initializer is dropped so whatever it captured can be collected.
                        initializer = null
                        return newValue
                    }

                    // The loop repeats only while the field still reads UNINITIALIZED after a
                    // failed compareAndSet.
                    if (valueUpdater[this] !== UNINITIALIZED) {
                        break
                    }
                }
            }
            @Suppress("UNCHECKED_CAST")
            return _value as T
        }

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED

    override fun toString(): String = if (_value !== UNINITIALIZED) value.toString() else "Lazy value not initialized yet."

    // Serialization writes the value, read now if need be, in place of the initializer and marker.
    private fun writeReplace(): Any = lazyOf(value)

    private companion object {
        // A fresh private object serves as the marker, so no value the initializer returns, null
        // included, can be mistaken for it.
        private val UNINITIALIZED = Any()
        // updates the field named "_value" above
        private val valueUpdater = AtomicReferenceFieldUpdater.newUpdater(SafePublicationLazyImpl::class.java, Any::class.java, "_value")
    }
}
