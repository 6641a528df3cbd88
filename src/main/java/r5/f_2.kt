package r5

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class f_2<out T>(initializer: () -> T) : Lazy<T>, Serializable {

    @Volatile private var a: (() -> T)? = initializer
    @Volatile private var b: Any? = UNINITIALIZED

    override val value: T
        get() {
            val v = b
            if (v !== UNINITIALIZED) {
                @Suppress("UNCHECKED_CAST")
                return v as T
            }

            // a is null only after another thread has stored its value, so b is read below.
            val initializerValue = a
            if (initializerValue != null) {
                // Several threads may run the initializer at once. Only the first compareAndSet
                // stores its value, and the others return that stored value.
                val newValue = initializerValue()
                while (true) {
                    if (c.compareAndSet(this, UNINITIALIZED, newValue)) {
                        // The initializer is dropped so whatever it captured can be collected.
                        a = null
                        return newValue
                    }

                    // The loop repeats only while the field still reads UNINITIALIZED after a
                    // failed compareAndSet.
                    if (c[this] !== UNINITIALIZED) {
                        break
                    }
                }
            }
            @Suppress("UNCHECKED_CAST")
            return b as T
        }

    override fun isInitialized(): Boolean = b !== UNINITIALIZED

    override fun toString(): String = if (b !== UNINITIALIZED) value.toString() else "Lazy value not initialized yet."

    // Serialization writes the value, read now if need be, in place of the initializer and marker.
    private fun writeReplace(): Any = lazyOf(value)

    private companion object {
        private val UNINITIALIZED = Any()
        // updates the field named "b" above
        private val c = AtomicReferenceFieldUpdater.newUpdater(f_2::class.java, Any::class.java, "b")
    }
}
