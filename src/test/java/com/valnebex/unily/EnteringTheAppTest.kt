package com.valnebex.unily

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.RestrictionsManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.valnebex.unily.applinks.AppLinksActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class EnteringTheAppTest {
    /**
     * Fields initialise in declaration order for each test instance, so the App exists before its
     * stores are looked up and before the server is started.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    private val codeStore = app.di.direct.instance<TextStore>()
    private val server = StandInServer.start().pointAppHere()

    @After
    fun stopServer() {
        // runCatching keeps the teardown from failing if close throws, for example after a test
        // has already closed the server itself.
        runCatching { server.close() }
    }

    private fun start(restrictions: Bundle = Bundle(), intent: Intent? = null): Activity {
        // Restrictions are set before the launch so the launched activity sees them; the default
        // empty Bundle means no managed client code.
        shadowOf(app.getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(restrictions)
        return Device.launch(app, intent)
    }

    /** The next activity started, waiting for the configuration server's answer. */
    private fun nextStarted(): Intent {
        // This allows up to 500 rounds with a 10 ms sleep each, letting the server answer on other
        // threads between idles. nextStartedActivity removes the intent it returns, so each
        // started activity is seen once.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing started")
    }

    /**
     * Unlike nextStarted, this never fails: it returns early once until holds, or else after all
     * rounds. settle(50) serves as a fixed pause for showing that nothing happened.
     */
    private fun settle(times: Int = 500, until: () -> Boolean = { false }) {
        repeat(times) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    private fun clientCodeScreen(): FragmentActivity {
        val asked = nextStarted()
        assertEquals(ClientCodeActivity::class.java.name, asked.component!!.className)
        // Robolectric does not run an activity that was only started, so the screen is built from
        // the started intent.
        return Robolectric.buildActivity(ClientCodeActivity::class.java, asked).setup().get()
    }

    private fun FragmentActivity.type(code: String) =
            findViewById<UnilyPinEntryView>(ViewIds.pinEntryView).setText(code)

    private fun assertWebScreenAt(url: String) {
        val web = nextStarted()
        assertEquals(WebScreenActivity::class.java.name, web.component!!.className)
        assertEquals(Uri.parse(url), web.data)
    }

    @Test
    fun typedCodeLoadsSavesAndOpensTheWebScreen() {
        start()
        clientCodeScreen().type("ABC123")
        assertWebScreenAt("https://intranet.example.com/")
        assertEquals("ABC123", codeStore.getText())
        assertEquals("https://intranet.example.com/",
                app.di.direct.instance<UserSessionStore>().loadClientConfiguration()!!.applicationUrl)
    }

    @Test
    fun unknownCodeShowsTheErrorCodeShortCodeWaitsHttpClientIsUnavailable() {
        start()
        val screen = clientCodeScreen()
        // A stored code is set before the failing attempt so that assertNull below shows the
        // failure clears it.
        codeStore.setText("ABC123")
        screen.type("ZZZ999")
        settle { screen.supportFragmentManager.findFragmentByTag("clientCodeError") != null }
        val dialog = (screen.supportFragmentManager.findFragmentByTag("clientCodeError") as DialogFragment).dialog
        assertEquals("Client code ZZZ999 could not be loaded. Error: server",
                shadowOf(dialog as AlertDialog).message.toString())
        assertNull(codeStore.getText())

        // At five characters, this code leads to no request, so the count stays at the one request
        // for the unknown code.
        screen.type("HTTP0")
        settle(50)
        assertEquals(1, server.received("/clientconfig/").size)

        screen.type("HTTP01")
        val helper = screen.findViewById<TextView>(ViewIds.helperText)
        settle { helper.text == screen.getString(R.string.client_code_unavailable) }
        assertEquals(screen.getString(R.string.client_code_unavailable), helper.text)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun storedCodeSkipsTheQuestionAndTheStoredConfigurationStandsInForTheServer() {
        codeStore.setText("ABC123")
        start()
        assertWebScreenAt("https://intranet.example.com/")

        // With the server closed, the second launch can only reach the web screen by using the
        // configuration stored by the first.
        server.close()
        start()
        assertWebScreenAt("https://intranet.example.com/")

        // Another client's code is not given the stored configuration.
        codeStore.clear()
        start()
        val screen = clientCodeScreen()
        screen.type("SSO456")
        settle { screen.supportFragmentManager.findFragmentByTag("clientCodeError") != null }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun launcherMadeAgainAfterTheCheckAnsweredGoesOnWithTheStart() {
        codeStore.setText("ABC123")
        // The launcher is recreated right after the check; exactly one web-screen start and one
        // configuration request must follow.
        start().recreate()
        assertWebScreenAt("https://intranet.example.com/")
        settle(100)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(1, server.received("/clientconfig/").size)
    }

    @Test
    fun managedClientCodeIsUsedLikeATypedOne() {
        start(Bundle().apply { putString("clientCode", "SSO456") })
        assertWebScreenAt("https://sso.example.org/home")
        assertEquals("SSO456", codeStore.getText())
    }

    @Test
    fun appLinkReachesTheWebScreen() {
        codeStore.setText("ABC123")
        val link = Uri.parse("https://intranet.example.com/news/1")
        // The link activity finishes at once and starts the launcher; that intent is then passed
        // to start, which carries the link through to the web screen.
        val linkActivity = Robolectric.buildActivity(AppLinksActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        assertTrue(linkActivity.isFinishing)
        val startup = shadowOf(app).nextStartedActivity
        assertEquals(StartupActivity::class.java.name, startup.component!!.className)
        start(intent = startup)
        assertWebScreenAt(link.toString())
    }
}
