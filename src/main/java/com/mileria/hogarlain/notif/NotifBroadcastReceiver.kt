/*
 * Handles two kinds of broadcasts. On boot completion it schedules an inexact daily alarm that
 * targets this same receiver. Any other broadcast, including that alarm when it fires, posts a
 * notification that shows a random line from the random_text array and opens MainActivity when
 * tapped.
 */
package com.mileria.hogarlain.notif

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.mileria.hogarlain.Application
import com.mileria.hogarlain.view.MainActivity
import minesoft.grandmaescapemod.R

class NotifBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // With no context or intent there is nothing to schedule or post, so the broadcast is
        // ignored.
        if (context == null || intent == null) {
            return
        }

        // The alarm intent built here carries no action, so when it fires it skips this branch and
        // reaches the notification code below.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            val receiverIntent = Intent(context.applicationContext, NotifBroadcastReceiver::class.java)

            // FLAG_IMMUTABLE is only available from API 23 (M), so older devices get
            // FLAG_UPDATE_CURRENT alone. Request code 0 with the same intent makes a later boot
            // update the existing PendingIntent instead of adding a second one.
            val pendingIntent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                PendingIntent.getBroadcast(
                    context, 0, receiverIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }

            val alarmManager: AlarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val dayInMilliSecond = AlarmManager.INTERVAL_DAY
            val delayCoefficient = 1000L * 60L
            // The first alarm is one day plus one minute after now: now + 86,400,000 + 60,000 =
            // now + 86,460,000 ms.
            val alarmStartTimeInMilli = System.currentTimeMillis() + dayInMilliSecond + delayCoefficient

            // Inexact repeating lets the system batch the alarm, so delivery times drift.
            // RTC_WAKEUP uses wall-clock time and wakes the device.
            alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                alarmStartTimeInMilli,
                dayInMilliSecond,
                pendingIntent
            )

            // Returning here keeps the boot broadcast itself from posting a notification.
            return
        }

        // NEW_TASK is required because a receiver context has no task. SINGLE_TOP with CLEAR_TOP
        // reuses an existing MainActivity instead of stacking a new one.
        val notifIntent = Intent(Intent.ACTION_MAIN).apply {
            setClass(context, MainActivity::class.java)
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }

        val pendingIntent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(
                context, 0, notifIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        val notification = NotificationCompat.Builder(context, Application.CHANNEL_ID).apply {
            setContentIntent(pendingIntent)
            setSmallIcon(R.mipmap.ic_launcher)
            setContentTitle(context.getString(R.string.app_name))
            val texts = context.resources.getStringArray(R.array.random_text)
            // random() throws NoSuchElementException if the array is empty.
            setContentText(texts.random())
            setAutoCancel(true)
        }.build()

        // The fixed id 37 means each new notification replaces the previous one instead of piling
        // up.
        NotificationManagerCompat.from(context).notify(37, notification)
    }
}
