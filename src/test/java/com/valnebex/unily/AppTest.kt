/*
 * Checks the app's dependency container under Robolectric. It covers the client code store and
 * validator, the per-activity container and its view model factory, the Retrofit base URLs, the
 * client configuration API and the cookie handling of the backend HTTP client. Tests that need a
 * network start a local server and stop it after the test.
 */
package com.valnebex.unily

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.auth.ConfirmViewModel
import java.net.HttpCookie
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val di = (RuntimeEnvironment.getApplication() as App).di
    /**
     * Stays null until a test starts a server, so stopServer closes only a server that was
     * started.
     */
    private var server: StandInServer? = null

    @After
    fun stopServer() {
        server?.close()
    }

    @Test
    fun containerKeepsTheClientCodeAndGivesActivitiesTheirContainerAndViewModelFactory() {
        val store = di.direct.instance<TextStore>()
        store.setText("ABC123")
        // With a stored code, an invalid argument falls back to it. With the store cleared and no
        // default, nothing is resolved.
        assertEquals("ABC123", ClientCodeValidator(store, null).resolveClientCode("bad"))
        store.clear()
        assertNull(ClientCodeValidator(store, null).resolveClientCode("bad"))

        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The activity container resolves the activity itself and shares the app container's text
        // store instance.
        val activityDi = di.getActivityDi(activity)
        assertSame(activity, activityDi.direct.instance<Activity>())
        assertSame(store, activityDi.direct.instance<TextStore>())
        val factory = activityDi.direct.instance<ViewModelProvider.Factory>()
        assertTrue(factory.create(ConfirmViewModel::class.java) is ConfirmViewModel)
    }

    @Test
    fun backendBaseUrlFollowsTheStoredApplicationUrlUnlessTheSettingPointsElsewhere() {
        di.direct.instance<UserSessionStore>().saveApplicationUrl("https://intranet.example.com/home")
        // The base URL keeps only the scheme and host of the stored application URL. The home path
        // is dropped and a trailing slash is kept.
        assertEquals("https://intranet.example.com/",
                di.direct.instance<Retrofit>("Cookie_Enabled").baseUrl().toString())

        // Once the server is started, the cache-enabled Retrofit uses the server's base URL
        // instead.
        server = StandInServer.start().pointAppHere()
        assertEquals(server!!.baseUrl(), di.direct.instance<Retrofit>("Cookie_and_cache_Enabled").baseUrl().toString())
    }

    @Test
    fun configurationComesFromTheConfigurationServerAndBackendCallsCarryTheCookie() {
        server = StandInServer.start().pointAppHere()
        val config = di.direct.instance<ClientConfigApi>().getClientConfiguration("ABC123").blockingGet()
        assertEquals("https://intranet.example.com/", config.applicationUrl)
        assertEquals(true, config.webviewReportErrors)

        // A cookie set for the server URL must be sent by the Cookie_Enabled client. The server
        // records the Cookie header of the last request under the clientconfig path.
        di.direct.instance<CookieAccessor>().setCookie(server!!.baseUrl(), HttpCookie("session", "s1"))
        val client = di.direct.instance<OkHttpClient>("Cookie_Enabled")
        // The response is closed right away, since only the request the server received is
        // checked.
        client.newCall(Request.Builder().url(server!!.baseUrl() + "clientconfig/ABC123").build()).execute().close()
        assertEquals("session=s1", server!!.received("/clientconfig/").last().header("Cookie"))
    }
}
