/*
 * Declares the platform calls Notifier makes: it creates a channel, builds a notification for that
 * channel, wraps the launch intent in a pending intent and posts through the manager.
 */
package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat

/**
 * The platform's notification calls, as the Notifier makes them.
 */
interface NotificationGateway {
    fun newChannelBuilder(channelId: String): NotificationCompat.Builder

    fun getNotificationManager(): NotificationManager

    fun getLaunchIntent(): Intent

    /**
     * Notifier passes each notification's own id as requestCode.
     */
    fun getActivityPendingIntent(requestCode: Int, intent: Intent, flags: Int): PendingIntent

    fun createChannel(channelId: String, name: String, importance: Int): NotificationChannel

    fun createViewIntent(uri: String): Intent
}
