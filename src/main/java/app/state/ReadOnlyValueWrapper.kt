/*
 * Gives read-only access to a ReadableValue, reading source.value on each access.
 */
package app.state

public class ReadOnlyValueWrapper<out T : Any?>
public constructor(public val source: ReadableValue<T>) : ReadableValue<T> {
    public override val `value`: T
        get() = source.value
}
