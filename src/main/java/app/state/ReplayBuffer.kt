/*
 * Keeps the last replay values in a ring buffer whose length is a power of two, starting at 2 and
 * doubling when full. Positions are absolute Long indices, and headIndex, the smaller of
 * replayIndex and bufferEndIndex, marks the oldest stored item. emit appends under the lock, drops
 * the oldest item once size exceeds replay, then sets replayIndex one past the newest item. With
 * replay 0 nothing is stored.
 */
package app.state

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

public class ReplayBuffer<T : Any?> public constructor(
    public val replay: Int,
    capacity: Int,
    replayOffset: Int
) {
    public var buffer: Array<Any?>? = null

    public var bufferEndIndex: Long = 0

    public var replayIndex: Long = 0

    public var size: Int = 0

    public fun resizeBuffer(
        oldBuffer: Array<Any?>?,
        oldSize: Int,
        newCapacity: Int
    ): Array<Any?> {
        // Doubling past the Int range makes the capacity negative, so growth fails here instead of
        // wrapping.
        check(newCapacity > 0) { "Buffer size overflow" }

        val newBuffer = arrayOfNulls<Any?>(newCapacity).also { this.buffer = it }

        if (oldBuffer == null) return newBuffer

        val head = headIndex

        // Copies the live items from the head in order. Masking the same absolute index by each
        // power-of-two length places each one, e.g. head 5, old length 4, new length 8: index 5
        // moves from slot 1 to slot 5.
        for (i in 0 until oldSize) {
            val index = i + head
            val oldIndex = index.toInt() and (oldBuffer.size - 1)
            val newIndex = index.toInt() and (newBuffer.size - 1)
            newBuffer[newIndex] = oldBuffer[oldIndex]
        }

        return newBuffer
    }

    @Suppress("UNCHECKED_CAST")
    public fun emit(value: T) {
        lateinit var subscribers: Array<Continuation<Unit>?>

        synchronized(this) {
            if (replay != 0) {
                appendItem(value)

                size += 1

                // With replay 2, a third emit makes size 3, so the head item is dropped and size
                // goes back to 2.
                if (size > replay) dropOldest()

                // bufferEndIndex trails replayIndex, so headIndex stays on the oldest kept item;
                // e.g. after three emits with replay 2, head is 1 and replayIndex is 3.
                replayIndex = headIndex + size
            }

            subscribers = arrayOfNulls<Continuation<Unit>>(0)
        }

        for (element in subscribers) {
            element?.resume(Unit)
        }
    }

    public fun dropOldest() {
        val values = this.buffer!!

        val nullIndex = headIndex.toInt() and (values.size - 1)

        // Clearing the slot stops the array from holding on to the dropped value.
        values[nullIndex] = null

        size -= 1

        val newHead = headIndex + 1

        // Raising both marks to at least the old head plus one moves headIndex past the dropped
        // item.
        if (bufferEndIndex < newHead) bufferEndIndex = newHead
        if (replayIndex < newHead) replayIndex = newHead
    }

    public fun appendItem(value: T) {
        val size = size
        val values = buffer

        val buffer = when {
            // The first item allocates 2 slots, and a full buffer doubles, so the slot mask stays
            // valid.
            values == null -> resizeBuffer(null, 0, 2)
            size >= values.size -> resizeBuffer(values, size, values.size * 2)
            else -> values
        }

        val lastIndex = headIndex + size

        // Capacity is always a power of two, so the index wraps with a mask.
        val slot = lastIndex.toInt() and (buffer.size - 1)
        buffer[slot] = value
    }

    public val headIndex: Long
        get() = minOf(replayIndex, bufferEndIndex)
}
