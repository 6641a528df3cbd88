/*
 * Unit checks of the app's small building blocks. They run under Robolectric because the duration
 * formatter needs an Activity. Each test builds its own objects and shares no state, so the tests
 * can run in any order.
 */
package apptest

import android.app.Activity
import app.billing.BillingManager
import app.config.ConfigListener
import app.config.UtilityServiceConfig
import app.config.UtilityServiceHolder
import app.state.MutableStateValue
import app.state.ReadOnlyValueWrapper
import app.state.ReplayBuffer
import app.util.Result
import app.util.SafePublicationLazyImpl
import app.util.SynchronizedLazyImpl
import app.util.UnsafeLazyImpl
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class BuildingBlocksTest {

    @Test
    fun aStateValueStoresNullAndCountsOnlyChanges() {
        // version rises by two for each real change and not at all for an equal value. Setting "a"
        // again leaves 0, null gives 2, and "b" gives 4.
        val state = MutableStateValue<String?>("a")
        state.value = "a"
        assertEquals(0, state.version)
        state.value = null
        assertNull(state.value)
        assertEquals(2, state.version)
        state.value = "b"
        // The wrapper reads through to the wrapped state, so it shows the latest value.
        assertEquals("b", ReadOnlyValueWrapper(state).value)
        assertEquals(4, state.version)
    }

    @Test
    fun theReplayBufferKeepsTheLastItemsInPowerOfTwoSlots() {
        // Built with 3 as its first argument, the buffer puts items 1 to 3 in slots 0 to 2 of a
        // four-slot array. Emitting 4 writes slot 3, moves headIndex to 1 and nulls slot 0, so
        // size stays 3.
        val buffer = ReplayBuffer<Int>(3, 0, 0)
        (1..3).forEach { buffer.emit(it) }
        assertEquals(4, buffer.buffer!!.size)
        assertEquals(0L, buffer.headIndex)
        buffer.emit(4)
        assertEquals(3, buffer.size)
        assertEquals(1L, buffer.headIndex)
        assertArrayEquals(arrayOf<Any?>(null, 2, 3, 4), buffer.buffer)
    }

    @Test
    fun aPublishedConfigReachesEveryListener() {
        val holder = UtilityServiceHolder()
        val listeners = List(2) { ConfigListener() }
        // The listeners are added straight into the shared state before publishing. publishConfig
        // stores the config and copies both of its times into every listener's configHolder,
        // giving 5 and 9 for each listener.
        holder.stateHolder.value.listeners.addAll(listeners)
        val config = UtilityServiceConfig(5, 9)
        holder.publishConfig(config)
        assertSame(config, holder.stateHolder.value.config)
        assertEquals(listOf(5L, 9L, 5L, 9L), listeners.flatMap { listOf(it.configHolder.initialConfigTime, it.configHolder.lastUpdateConfigTime) })
        assertEquals("UtilityServiceConfiguration(initialConfigTime=5, lastUpdateConfigTime=9)", config.toString())
    }

    @Test
    fun aFailureResultGivesItsException() {
        val failure = IllegalStateException("x")
        // exceptionOrNull accepts any value. Only a Failure yields its exception, and a plain
        // value gives null.
        assertSame(failure, Result.exceptionOrNull(Result.Failure(failure)))
        assertNull(Result.exceptionOrNull("value"))
    }

    @Test
    fun eachLazyComputesOnceAndDropsItsInitializer() {
        // All three Lazy variants are taken through the same checks by way of their constructor
        // references.
        for (make in listOf<(() -> String) -> Lazy<String>>(::SafePublicationLazyImpl, ::SynchronizedLazyImpl, ::UnsafeLazyImpl)) {
            var runs = 0
            val lazy = make { runs++; "v" }
            assertFalse(lazy.isInitialized())
            assertEquals("Lazy value not initialized yet.", lazy.toString())
            assertEquals("v", lazy.value)
            assertEquals("v", lazy.value)
            assertEquals(1, runs)
            assertTrue(lazy.isInitialized())
            assertEquals("v", lazy.toString())
            // Reflection reads the private initializer field to confirm it was cleared after the
            // first read, so the lambda and whatever it captured can be collected.
            assertNull(lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.get(lazy))

            // One not read yet is written with its value.
            val bytes = ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(make { "w" }) } }
            assertEquals("w", (ObjectInputStream(bytes.toByteArray().inputStream()).readObject() as Lazy<*>).value)
        }
    }

    @Test
    fun durationsAreFormattedByTheirUnitLetter() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        fun format(duration: String, isOne: Boolean = false) = BillingManager.formatDuration(activity, duration, isOne)
        // Plural forms carry the count, while the isOne flag drops the count and gives the
        // singular unit. A count that is not a number yields an empty string.
        assertEquals(listOf("3 days", "2 weeks", "6 months", "4 days"), listOf("P3D", "P2W", "P6M", "P4Y").map { format(it) })
        assertEquals("month", format("P1M", true))
        assertEquals("1 month", format("P1M"))
        assertEquals("", format("PXM"))
    }
}
