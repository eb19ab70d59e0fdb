/*
 * Supplies the NotificationGateway through an Android Context. It builds notifications and
 * channels, hands out the system NotificationManager, and wraps IntentFactory intents as activity
 * PendingIntents.
 */
package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.valnebex.unily.IntentFactory

class AndroidNotificationGateway(
    private val context: Context,
    private val intentFactory: IntentFactory
) : NotificationGateway {
    /**
     * Looked up once at construction; every getNotificationManager call returns this same
     * instance.
     */
    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun newChannelBuilder(channelId: String): NotificationCompat.Builder =
        NotificationCompat.Builder(context, channelId)

    override fun getNotificationManager(): NotificationManager = notificationManager

    override fun getLaunchIntent(): Intent = intentFactory.newIntent()

    /**
     * FLAG_IMMUTABLE is OR-ed into the caller's flags, so a caller passing 0 still gets an
     * immutable PendingIntent, as recent Android versions require mutability to be declared.
     */
    override fun getActivityPendingIntent(requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            flags or PendingIntent.FLAG_IMMUTABLE
        )

    override fun createChannel(channelId: String, name: String, importance: Int): NotificationChannel =
        NotificationChannel(channelId, name, importance)

    /**
     * Uri.parse does not validate its input, so a string such as "example.com" yields a Uri with
     * no scheme rather than an error.
     */
    override fun createViewIntent(uri: String): Intent =
        intentFactory.newIntentForUrl(Intent.ACTION_VIEW, Uri.parse(uri))
}
