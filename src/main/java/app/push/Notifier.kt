package app.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import com.valnebex.unily.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shows push notifications; tapping one opens the app's start screen at its URL. A URL without a
 * scheme gets https; one that still isn't valid is left out, and the tap just opens the app.
 */
class Notifier(private val gateway: NotificationGateway, private val appName: String) {
    /**
     * incrementAndGet makes the first id 1. Each notification gets its own id, so its tap intent
     * is not overwritten.
     */
    private val ids = AtomicInteger()

    fun showNotification(title: String?, url: String, body: String?) {
        val manager = gateway.getNotificationManager()
        // Creating a channel that already exists leaves the user's settings for it unchanged, so
        // this runs on every call.
        manager.createNotificationChannel(gateway.createChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT))
        val intent = gateway.getLaunchIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val link = UrlNormalizer.normalizeUrl(url)
        // A link that is still invalid is left off, and the tap just opens the start screen.
        if (UrlValidator.isValidUrl(link)) {
            intent.data = Uri.parse(link)
        }
        val id = ids.incrementAndGet()
        val notification = gateway.newChannelBuilder(CHANNEL_ID)
            .setSmallIcon(R.drawable.dot)
            .setContentTitle(title ?: appName)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(gateway.getActivityPendingIntent(id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        manager.notify(id, notification)
    }

    fun clearAll() = gateway.getNotificationManager().cancelAll()

    companion object {
        private const val CHANNEL_ID = "push"
    }
}
