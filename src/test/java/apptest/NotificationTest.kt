/*
 * Checks the boot-to-notification chain without AppTest. A boot broadcast must leave exactly one
 * daily repeating alarm, and replaying that alarm's PendingIntent broadcast must post exactly one
 * notification. The shadows of AlarmManager and NotificationManager expose what was scheduled and
 * posted. The second test calls the receiver directly with a null argument.
 */
package apptest

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.mileria.hogarlain.notif.NotifBroadcastReceiver
import com.mileria.hogarlain.view.MainActivity
import minesoft.grandmaescapemod.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun bootSchedulesADailyAlarmWhoseBroadcastPostsTheNotification() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val alarm = alarms.single()
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        // The first trigger must be between one day and one day plus 61 s from now, that is,
        // 86,400,000 to 86,461,000 ms ahead.
        assertTrue(alarm.triggerAtMs - System.currentTimeMillis() in AlarmManager.INTERVAL_DAY..AlarmManager.INTERVAL_DAY + 61_000)

        // The alarm is not waited out; its saved intent is broadcast directly, as if it had fired.
        app.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val notification = notifications.single()
        assertEquals("37", notification.channelId)
        assertEquals(app.getString(R.string.app_name), notification.extras.getString("android.title"))
        // The text is drawn from random_text, so only membership is checked.
        assertTrue(notification.extras.getString("android.text") in app.resources.getStringArray(R.array.random_text))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aBroadcastWithoutContextOrIntentIsDropped() {
        // A null context or a null intent is ignored without throwing, scheduling an alarm or
        // posting a notification.
        NotifBroadcastReceiver().onReceive(null, Intent(Intent.ACTION_BOOT_COMPLETED))
        NotifBroadcastReceiver().onReceive(app, null)
        assertTrue(alarms.isEmpty())
        assertTrue(notifications.isEmpty())
    }
}
