/*
 * Holds the dependencies that a registrar reads: the user id source, push config, analytics and a
 * coroutine dispatcher, which defaults to the IO pool. It also builds Azure Notification Hub
 * clients from a hub name and connection string, using the held Android context.
 */
package app.push2

import android.content.Context
import app.push.PushAnalyticsTracker
import app.push.PushConfigProvider
import app.push.UserIdProvider
import com.microsoft.windowsazure.messaging.NotificationHub
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class NotificationHubFactory(
    private val context: Context,
    override val userIdProvider: UserIdProvider,
    override val pushConfig: PushConfigProvider,
    override val pushAnalytics: PushAnalyticsTracker,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO,
): RegistrarContext {
    override fun createHubClient(name: String, connectionString: String) = NotificationHub(
            name,
            connectionString,
            context
        )

}
