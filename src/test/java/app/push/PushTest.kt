/*
 * Drives push notifications end to end under Robolectric. It covers Firebase messages turned into
 * notifications, and registration for push after sign-in on the backend's v1 and legacy routes and
 * on Notification Hubs. Outcomes are read from three places: the analytics events the app stores,
 * the requests the local HTTP server received, and the shadow notification manager. Registration
 * runs on other threads, so waitFor polls while idling the main looper to let posted main-thread
 * work run.
 */
package app.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import com.google.firebase.messaging.RemoteMessage
import com.microsoft.windowsazure.messaging.NotificationHub
import com.valnebex.unily.App
import com.valnebex.unily.ClientConfiguration
import com.valnebex.unily.Device
import com.valnebex.unily.StartupActivity
import com.valnebex.unily.TextStore
import com.valnebex.unily.UserInfo
import com.valnebex.unily.UserSessionStore
import com.valnebex.unily.ViewIds
import com.valnebex.unily.WebScreenActivity
import com.valnebex.unily.analytics.webapp.AnalyticsEventDatabase
import com.valnebex.unily.push.PushServiceManager
import com.valnebex.unily.push.firebase.UnilyFirebaseMessagingService
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.PushRoutes
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * A server is started for each test instance and shut down by close after each test.
     */
    private val server = StandInServer.start().pointAppHere()
    private val di = app.di
    /**
     * A page that ignores every script and never answers. It serves register calls made outside a
     * web screen.
     */
    private val page = object : JavascriptEvaluator {
        override fun evaluate(js: String, result: (String) -> Unit) = Unit
    }

    /**
     * Reads every stored analytics event on the IO scheduler and formats each as type and target.
     * One example is PUSH_REGISTER_SUCCESS route=fcmv1.
     */
    private fun events() = di.direct.instance<AnalyticsEventDatabase>().analyticsDao().getAll().subscribeOn(Schedulers.io()).blockingGet()
        .map { "${it.eventType} ${it.eventTarget}" }

    @After
    fun close() = server.close()

    private fun notifications() =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun receive(vararg data: Pair<String, String>) {
        // Builds a message whose data map holds the given pairs and hands it to a newly created
        // messaging service.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build()
        Robolectric.setupService(UnilyFirebaseMessagingService::class.java).onMessageReceived(message)
    }

    /**
     * The intent the notification's pending intent would start.
     */
    private fun Notification.link() = shadowOf(contentIntent).savedIntent

    @Test
    fun receivedMessageShowsNotificationThatOpensItsUrlInTheApp() {
        receive("msg" to "Quarterly results are out", "url" to "https://intranet.example.com/news/7")

        val notification = notifications().single()
        assertEquals("Quarterly results are out", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(StartupActivity::class.java.name, notification.link().component?.className)
        assertEquals("https://intranet.example.com/news/7", notification.link().dataString)
    }

    @Test
    fun messageWithoutUrlShowsNothingPayloadUrlStandsInAndMissingSchemeGetsHttps() {
        // A message with text but no url produces no notification.
        receive("msg" to "no link")
        assertTrue(notifications().isEmpty())

        val handler = PushMessageHandler(di.direct.instance())
        // With the url argument null, the url field of the JSON is used; when neither is present,
        // nothing is shown.
        handler.handlePushMessage(null, null, JSONObject("{}"), "payload without url")
        assertTrue(notifications().isEmpty())
        handler.handlePushMessage(null, null, JSONObject("{\"url\":\"https://intranet.example.com/a\"}"), "from payload")
        handler.handlePushMessage("Title", "intranet.example.com/b", null, "no scheme")

        assertEquals(listOf("https://intranet.example.com/a", "https://intranet.example.com/b"),
            notifications().map { it.link().dataString })
    }

    private fun signIn(): PushServiceManager {
        val store = di.direct.instance<UserSessionStore>()
        store.saveClientConfiguration(ClientConfiguration("https://intranet.example.com/", null, "login",
            null, "intranet", null, "intranet-hub", "Endpoint=sb://hub.example.com/", null))
        val manager = di.direct.instance<PushServiceManager>()
        // register is launched without being awaited, before the user info is saved. The
        // userUniqueId 42 checked later comes from the user saved on the next line.
        CoroutineScope(Dispatchers.IO).launch { manager.register(page) }
        store.saveUserInfo(UserInfo("ann", "en", "ann@example.com", false, false, "k1", "", "s1", "42"))
        return manager
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls every 20 ms for up to 30 seconds and idles the main looper each round. It fails
        // with timed out once past the deadline.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The single hub registration tagged for that user, or null if there is none or more than one.
     */
    private fun hubRegistration(userId: String) = NotificationHub.registrations.singleOrNull { it.tags == listOf("user:$userId") }

    private fun nextStarted(): Intent {
        var started: Intent? = null
        // Polls until an activity start is recorded and keeps it. Each start that
        // nextStartedActivity returns is consumed.
        waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /**
     * Builds the web screen from the next started intent and takes it through setup to the resumed
     * state.
     */
    private fun webScreen() = Robolectric.buildActivity(WebScreenActivity::class.java, nextStarted()).setup().get()

    /** The web screen's page starts and answers its user. */
    private fun pageSignsIn(screen: WebScreenActivity, userId: String) {
        val view = screen.findViewById<WebView>(ViewIds.webView)
        // Signals that the page started so the screen evaluates its script. Idling then records
        // that evaluation before its callback is answered.
        shadowOf(view).webViewClient.onPageStarted(view, "https://intranet.example.com/", null)
        shadowOf(Looper.getMainLooper()).idle()
        // Answers the script with a user whose userId is the one given; every other field is
        // fixed.
        shadowOf(view).lastEvaluatedJavascriptCallback.onReceiveValue("""{"accountName":"u","displayLanguage":"en","emailAddress":"u@example.com",
            "hasOffice365License":false,"isAdmin":false,"key":"k","placeholderProfileImage":"","sessionId":"s","userId":"$userId"}""")
    }

    @Test
    fun knownUserRegistersOnV1RouteAndHubAndTheLogoutLinkHandsTheDeviceToTheNextUser() {
        di.direct.instance<TextStore>().setText("ABC123")
        shadowOf(app.getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(Bundle())
        Device.launch(app, null)
        val screen = webScreen()
        pageSignsIn(screen, "4201")
        // Success is awaited on both the backend v1 route and the hub.
        waitFor { "PUSH_REGISTER_SUCCESS route=fcmv1" in events() && "PUSH_REGISTER_SUCCESS route=notificationhub" in events() }

        // The hub registration's handle must be the token sent to the backend as
        // fcmRegistrationId.
        val token = hubRegistration("4201")!!.pnsHandle
        val body = JSONObject(server.received(PushRoutes.V1).single().bodyText())
        assertEquals("4201", body.getString("userUniqueId"))
        assertEquals(token, body.getString("fcmRegistrationId"))
        // Because v1 succeeded, the legacy route is never called.
        assertTrue(server.received(PushRoutes.LEGACY).isEmpty())

        // The logout URL is intercepted, which returns true and starts the launcher again. The old
        // user's hub registration must then disappear.
        assertTrue(screen.shouldOverrideUrl("https://intranet.example.com/surface/logout"))
        val start = nextStarted()
        assertEquals(StartupActivity::class.java.name, start.component?.className)
        waitFor { hubRegistration("4201") == null }
        // The launcher is run again with the intent it was restarted with, and a second user signs
        // in on the new web screen.
        Device.launch(app, start)
        pageSignsIn(webScreen(), "7702")
        waitFor { hubRegistration("7702") != null && server.received(PushRoutes.V1).size == 2 }
        // The new user gets a new handle, not the previous user's token.
        assertNotEquals(token, hubRegistration("7702")!!.pnsHandle)
        assertEquals("7702", JSONObject(server.received(PushRoutes.V1).last().bodyText()).getString("userUniqueId"))
        assertEquals("7702", di.direct.instance<UserSessionStore>().loadUserInfo()?.userId)
    }

    @Test
    fun v1FailureFallsBackToLegacyRouteAndTracksBoth() {
        // Every v1 request fails with 503, which the events report as a server error.
        server.failWith(PushRoutes.V1, 503)
        signIn()
        waitFor { "PUSH_REGISTER_SUCCESS route=fcm" in events() }

        // The v1 failure is tracked before the legacy route, named fcm, succeeds for the signed-in
        // user 42.
        assertTrue("PUSH_REGISTER_FAIL route=fcmv1&isServerError=true" in events())
        assertEquals("42", JSONObject(server.received(PushRoutes.LEGACY).single().bodyText()).getString("userUniqueId"))
    }

    @Test
    fun serverErrorLeavesTheAttemptsOpenClientErrorEndsThem() {
        val legacyFailures = { events().count { it == "PUSH_REGISTER_FAIL route=fcm&isServerError=true" } }
        // Every request under the push API path fails with 500.
        server.failWith("/api/push/", 500)
        val manager = signIn()
        waitFor { legacyFailures() == 1 }

        server.failWith("/api/push/", 404)
        waitFor {
            // runBlocking lets each register call finish before the count is checked again.
            runBlocking { manager.register(page) }
            legacyFailures() == 2
        }
        // The pauses give any further legacy request time to reach the server. After one more
        // register call, the legacy route must still have received exactly two requests.
        Thread.sleep(300)
        runBlocking { manager.register(page) }
        Thread.sleep(300)
        assertEquals(2, server.received(PushRoutes.LEGACY).size)
    }
}
