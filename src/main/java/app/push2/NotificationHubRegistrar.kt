/*
 * Registers this device with an Azure Notification Hub under a per-user tag, and removes that
 * registration on request. register runs on the context dispatcher and waits for the first
 * non-null user id. It then checks that the hub name and connection string are set and fetches a
 * Firebase token. A fresh coroutine drops the existing template registration and registers a new
 * one tagged with the user. Success and failure go to analytics, and unregister removes the same
 * named template.
 */
package app.push2

import app.push.JavascriptEvaluator
import app.push.PushAnalyticsTracker
import app.push.PushConfigProvider
import app.push.UserIdProvider
import analytics.Analytics
import logging.Logger
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class NotificationHubRegistrar(
    val registrarContext: RegistrarContext,
    val firebaseTokenFetcher: FirebaseTokenFetcher = FirebaseTokenFetcher(),
    private val asyncScheduler: Scheduler = Schedulers.io(),
): PushRegistrar {
    val pushConfig: PushConfigProvider = registrarContext.pushConfig
    val userIdProvider: UserIdProvider = registrarContext.userIdProvider
    val pushAnalytics: PushAnalyticsTracker = registrarContext.pushAnalytics

    private fun logUserInfo(
        userId: String,
        fcmToken: String,
        userTag: String
    ) {
        Logger.log("userId: $userId")
        Logger.log("userTag: $userTag")
        Logger.log("fcmToken: $fcmToken")
    }

    override
    fun register(javascriptEvaluator: JavascriptEvaluator) {
        val coroutineScope = CoroutineScope(registrarContext.dispatcher)
        coroutineScope.launch {
            // Suspends until the user id flow emits a non-null value. If the flow completes
            // without one, first throws and this coroutine ends with that exception.
            val userId = userIdProvider.userIds().filterNotNull().first()
            // The tag ties the registration to the user; for example, user id 42 gives the tag
            // user:42.
            val userTag = "user:$userId"
            Logger.log("-")
            // Both hub settings must be present, and the later !! reads depend on this check.
            if (!(pushConfig.notificationHubName != null && pushConfig.notificationHubConnectionString != null)) {
                Logger.warn("Missing notification hub config info")
                return@launch
            }
            // When the token is null, only a warning is logged, and nothing is registered or
            // reported.
            firebaseTokenFetcher.fetchToken { firebaseToken, throwable ->
                if (firebaseToken == null) {
                    Logger.warn("No valid Firebase token")
                } else {
                    Logger.log("... got $firebaseToken")
                    Logger.log("hub config: ${pushConfig.notificationHubName} ${pushConfig.notificationHubConnectionString}")
                    val hubClient = registrarContext.createHubClient(
                        pushConfig.notificationHubName!!,
                        pushConfig.notificationHubConnectionString!!
                    )
                    // The hub calls run in a new coroutine on the context dispatcher, not on the
                    // thread that delivers the token callback.
                    CoroutineScope(registrarContext.dispatcher).launch {
                        try {
                            logUserInfo(
                                userId,
                                firebaseToken,
                                userTag
                            )
                            // Reads the flow's current first value again, and stops before
                            // touching the hub if that value is null.
                            userIdProvider.userIds().first() ?: return@launch
                            val clearAllEnabled = true
                            Logger.log("userid ok, needToRegister=$clearAllEnabled")
                            // The existing template registration is removed before the new one is
                            // made.
                            if (clearAllEnabled) {
                                Logger.log("unregistering...")
                                hubClient.unregisterTemplate("UnilyNotificationTemplate")
                            }
                            Logger.log("registering...")

                            // The template carries message and url in both the data and
                            // notification sections, filled from the hub's message and url values.
                            // The returned registration id is only logged.
                            val registrationId = hubClient.registerTemplate(
                                firebaseToken,
                                "UnilyNotificationTemplate",
                                "{\"data\":{\"msg\":\"\$(message)\",\"url\":\"\$(url)\"},\"notification\":{\"msg\":\"\$(message)\",\"url\":\"\$(url)\"}}",
                                userTag
                            ).registrationId
                            Logger.log("registered $registrationId")
                            Analytics.instance.get().logEvent(
                                Analytics.AnalyticsEvent.PUSH_REGISTER_SUCCESS,
                                mapOf("route" to "notificationhub")
                            )
                        } catch (e: Exception) {
                            // Any failure in unregistering or registering is reported as a failed
                            // registration, and the failure is also reported for this token.
                            Analytics.instance.get().logFailure(
                                Analytics.AnalyticsEvent.PUSH_REGISTER_FAIL,
                                mapOf("route" to "notificationhub")
                            )
                            pushAnalytics.onTokenFailure(firebaseToken)
                            Logger.error(e)
                        }

                    }
                }
            }
        }

    }

    /** Removes this device's template registration from the hub, on the hub dispatcher. */
    override fun unregister() {
        // If either hub setting is missing, the method returns quietly and launches nothing.
        val name = pushConfig.notificationHubName ?: return
        val connectionString = pushConfig.notificationHubConnectionString ?: return
        CoroutineScope(registrarContext.dispatcher).launch {
            try {
                // A new hub client is built on each call, and errors are only logged, so the
                // caller gets no signal of failure.
                registrarContext.createHubClient(name, connectionString).unregisterTemplate("UnilyNotificationTemplate")
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
