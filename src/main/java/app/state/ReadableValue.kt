/*
 * Covariance in T lets a reader of a subtype stand in for a reader of its supertype.
 */
package app.state

/**
 * A value that can be read; [MutableValue] adds the setter.
 */
public interface ReadableValue<out T : Any?> {
    public val value: T
}
