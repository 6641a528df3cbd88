package app.state

/**
 * A mutable [ReadableValue] that provide the ability to modify it value.
 */
public interface MutableValue<T : Any?> : ReadableValue<T> {
    /**
     * The current value for this [MutableValue].
     */
    public override var value: T
}
