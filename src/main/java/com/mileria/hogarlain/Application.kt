/*
 * Sets up process-wide pieces when the app starts. It stores a static instance for code without a
 * Context and, on Android 8 and later, registers the notification channel that notifications need.
 */
package com.mileria.hogarlain

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import minesoft.grandmaescapemod.R

class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        // Reading instance before this line runs throws UninitializedPropertyAccessException.
        instance = this
        // NotifBroadcastReceiver posts to this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    companion object {
        const val CHANNEL_ID = "37"
        lateinit var instance: Application
    }
}
