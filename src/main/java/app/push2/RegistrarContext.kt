/*
 * Gathers what the hub registrar needs: the user id stream, the hub settings, a failure tracker,
 * the dispatcher for its work, and a factory for hub clients.
 */
package app.push2

import app.push.PushAnalyticsTracker
import app.push.PushConfigProvider
import app.push.UserIdProvider
import com.microsoft.windowsazure.messaging.NotificationHub
import kotlinx.coroutines.CoroutineDispatcher

/**
 * What the notification hub registrar works with.
 */
interface RegistrarContext {
    val userIdProvider: UserIdProvider
    val pushConfig: PushConfigProvider
    val pushAnalytics: PushAnalyticsTracker
    val dispatcher: CoroutineDispatcher

    fun createHubClient(name: String, connectionString: String): NotificationHub
}
