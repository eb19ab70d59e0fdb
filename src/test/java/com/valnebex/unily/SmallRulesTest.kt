package com.valnebex.unily

import android.app.Activity
import android.graphics.Color
import android.view.View
import app.components.KotlinVersionSource
import app.json.JsonValidator
import app.offline.store.DownloadStatus
import app.offline.store.DownloadStatusConverter
import app.push.UrlNormalizer
import app.push.UrlValidator
import java.net.HttpCookie
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmallRulesTest {
    @Test
    fun jsonValidatorAcceptsOnlyObjects() {
        assertTrue(JsonValidator.isValidJson("{\"a\":1}"))
        // Valid JSON that is not an object, such as an array, fails, and so does an empty string.
        assertFalse(JsonValidator.isValidJson("[1]"))
        assertFalse(JsonValidator.isValidJson(""))
    }

    @Test
    fun urlNormalizerAddsHttpsOnlyWithoutAScheme() {
        assertEquals("https://a.example", UrlNormalizer.normalizeUrl("a.example"))
        assertEquals("http://a.example", UrlNormalizer.normalizeUrl("http://a.example"))
    }

    @Test
    fun urlValidatorPassesBlankAndTelAndRejectsWhatUrlRejects() {
        assertTrue(UrlValidator.isValidUrl(" "))
        assertTrue(UrlValidator.isValidUrl("tel:123"))
        assertTrue(UrlValidator.isValidUrl("https://a.example/x"))
        // A URL without a scheme fails here even though the normalizer would add https to it.
        assertFalse(UrlValidator.isValidUrl("a.example/x"))
    }

    @Test
    fun statusComparesCodeAndLocalFlag() {
        val timeout = Status.getClientTimeout()
        assertEquals("504 Client Timeout", timeout.toString())
        assertTrue(timeout.isServerError())
        // Changing the description keeps the status equal. Yet a plain 504 differs from the client
        // timeout, so equality is not decided by the code alone.
        assertEquals(timeout, timeout.withDescription("x"))
        assertNotEquals(timeout, Status(504, "Gateway Timeout"))
        assertFalse(Status(404, "Not Found").isServerError())
    }

    @Test
    fun downloadStatusConverterRoundTripsNames() {
        val converter = DownloadStatusConverter()
        assertEquals(DownloadStatus.OUT_OF_DATE, converter.fromName(converter.toName(DownloadStatus.OUT_OF_DATE)))
        // Null passes through as null in both directions instead of failing.
        assertNull(converter.fromName(null))
        assertNull(converter.toName(null))
    }

    @Test
    fun withoutALoginPatternNoPageIsALoginPage() {
        // With these constructor arguments, the assertion shows that no URL counts as a login
        // page.
        val config = ClientConfiguration("https://intranet.example.com/", null, "", null, "intranet", null, null, null, null)
        assertFalse(config.isLoginPage("https://intranet.example.com/news"))
    }

    @Test
    fun robolectricAndKotlinAreDetected() {
        assertTrue(RobolectricDetector.isRobolectric())
        assertEquals(KotlinVersion.CURRENT.toString(), KotlinVersionSource.getKotlinVersion())
    }

    @Test
    fun startupErrorHandlersPerformOrPause() {
        val calls = mutableListOf<String>()
        val action = object : StartupErrorAction {
            override fun onResume() { calls += "resume" }
            override fun onPause() { calls += "pause" }
            override fun perform() { calls += "perform" }
        }
        // The generic brand performs the action and the branded one pauses it; the list order
        // follows the order of the two handle calls.
        StartupErrorHandler.create(AppBrand.GENERIC).handle(action)
        StartupErrorHandler.create(AppBrand.BRANDED).handle(action)
        assertEquals(listOf("perform", "pause"), calls)
    }

    @Test
    fun cookieStoreWritesNameAndValueAndClearsAll() {
        // Dispatchers.Unconfined runs the store's coroutine work on the calling thread until its
        // first suspension, so the result is readable right after each call.
        val store = CookieStore(Dispatchers.Unconfined)
        store.setCookie("https://a.example", HttpCookie("session", "1"))
        assertEquals("session=1", store.getCookies("https://a.example"))
        store.clearAll()
        // After clearAll, the store returns an empty string rather than null.
        assertEquals("", store.getCookies("https://a.example"))
    }

    @Test
    fun immersiveModeAndSoftwareRenderingChangeOnlyWhenAsked() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        ImmersiveModeController(activity).setImmersiveMode(view, false)
        assertEquals(0, view.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        ImmersiveModeController(activity).setImmersiveMode(view, true)
        assertEquals(Color.WHITE, activity.window.statusBarColor)
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, view.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        // The product match is case-sensitive: the capitalised name leaves no layer, while the
        // lowercase one switches the view to a software layer.
        SoftwareRenderingWorkaround.applyLayerWorkaround(view, "Starqltesq")
        assertEquals(View.LAYER_TYPE_NONE, view.layerType)
        SoftwareRenderingWorkaround.applyLayerWorkaround(view, "starqltesq")
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.layerType)
    }
}
