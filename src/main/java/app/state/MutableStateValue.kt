/*
 * Holds one value plus a version counter. Reads return the stored value, and writes are made under
 * the object's lock and skip values equal to the current one. The version is odd while a write is
 * being finished and even once every pending write is done.
 */
package app.state

public class MutableStateValue<T : Any?> public constructor(
    initial: Any?
) : MutableValue<T> {
    @Volatile
    private var _state: Any?

    public var version: Int

    override var `value`: T
        @Suppress("UNCHECKED_CAST")
        public get() {
            val state = _state
            // NULL is the stored form of null and reads back as null.
            return if (state === NULL) null as T else state as T
        }
        public set(value: T) {
            // With a non-null sentinel in place of null, the equality check below compares a null
            // write like any other value.
            val value = value ?: NULL
            var curSeq: Int
            synchronized(this) {
                if (_state == value) return
                _state = value
                curSeq = version
                // An odd version means another update is still in progress.
                if ((curSeq and 1) != 0) {
                    // Adding 2 keeps the version odd and signals the running update that another
                    // write landed.
                    version = curSeq + 2
                    return
                }
                curSeq += 1
                version = curSeq
            }

            while (true) {
                synchronized(this) {
                    val seq = version
                    if (seq == curSeq) {
                        version = curSeq + 1
                        return
                    }
                    // Another write moved the version by 2, e.g. 1 to 3, so the loop adopts 3 and
                    // retries, finally setting 4.
                    curSeq = seq
                }
            }
        }

    init {
        _state = initial
        version = 0
    }

    private companion object {
        private val NULL = Any()
    }
}
