package com.valnebex.unily

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.ClientCertRequest
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.offline.store.OfflineContentDao
import com.valnebex.unily.config.FeatureConfig
import com.valnebex.unily.msal.MsalRx
import com.valnebex.unily.offline.db.OfflineReadingContent
import com.valnebex.unily.offline.ui.list.OfflineItemListActivity
import com.valnebex.unily.offline.ui.list.OfflineListBackBehaviour
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Principal
import java.security.cert.X509Certificate
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import standin.AppCenterRoutes
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WebScreenTest {
    // The stand-in runs and is trusted before the App starts, which points App Center at it.
    private val server = StandInServer.start().pointAppHere().trustedByDevice()
    private val app = RuntimeEnvironment.getApplication() as App
    private val store = app.di.direct.instance<UserSessionStore>()
    /**
     * Both ABC123 screens are asserted to load this base URL; deeper pages are built by appending
     * a path to it.
     */
    private val home = "https://intranet.example.com/"

    @After
    fun stop() = server.close()

    /**
     * The configuration is saved before the activity is built so the screen reads it on creation.
     * blockingGet keeps the fetch on the test thread.
     */
    private fun open(code: String, intent: Intent = Intent(app, WebScreenActivity::class.java)): WebScreenActivity {
        store.saveClientConfiguration(app.di.direct.instance<ClientConfigApi>().getClientConfiguration(code).blockingGet())
        val activity = Robolectric.buildActivity(WebScreenActivity::class.java, intent).setup().get()
        await { web(activity).lastLoadedUrl != null }
        return activity
    }

    /**
     * The shadow exposes the last loaded URL, the installed clients, pushed history and the
     * JavaScript callback.
     */
    private fun web(activity: Activity) = shadowOf(activity.findViewById<WebView>(ViewIds.webView))

    /**
     * This allows up to 250 rounds with a 20 ms sleep each; unlike a plain loop, it fails the test
     * if the check never holds.
     */
    private fun await(check: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        fail("condition not met")
    }

    /**
     * This is a minimal GET request. Passing mainFrame as false makes the error callbacks treat it
     * as a subresource.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * true means the screen handled the URL itself, usually by starting an activity; false lets
     * the WebView load it.
     */
    private fun link(activity: Activity, url: String): Boolean {
        val view = activity.findViewById<WebView>(ViewIds.webView)
        return web(activity).webViewClient.shouldOverrideUrlLoading(view, request(url))
    }

    /**
     * Entries pile up in the same activity's history across calls. The return value is the history
     * index after one back press.
     */
    private fun back(activity: Activity, vararg history: String): Int {
        history.forEach { web(activity).pushEntryToHistory(it) }
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<WebView>(ViewIds.webView).copyBackForwardList().currentIndex
    }

    @Test
    fun opensTheApplicationUrlADeepLinkOrAStartPlaceWithTheVersionAndSignInCookies() {
        assertEquals(home, web(open("ABC123")).lastLoadedUrl)
        // The version cookie is set on the application URL before the first load completes.
        assertTrue(CookieManager.getInstance().getCookie(home).contains("UnilyMobileAppVersion=droid/45"))

        val deepLink = Intent(app, WebScreenActivity::class.java).setData(Uri.parse(home + "news/7"))
        assertEquals(home + "news/7", web(open("ABC123", deepLink)).lastLoadedUrl)
        // The place extra maps to a path under the application URL, here a conversations list.
        val place = Intent(app, WebScreenActivity::class.java).putExtra(WebScreenActivity.EXTRA_PLACE, WebScreenPlaces.ShareTarget.CONVERSATIONS)
        assertEquals(home + "conversations/all", web(open("ABC123", place)).lastLoadedUrl)

        assertEquals("https://sso.example.org/home", web(open("SSO456")).lastLoadedUrl)
        // Exactly one token must have been issued, and the bearer cookie carries that same token.
        val token = app.di.direct.instance<MsalRx>().tokens().single()
        assertTrue(CookieManager.getInstance().getCookie("https://sso.example.org/home").contains("UnilyBearerToken=$token"))
    }

    @Test
    fun aLightStatusBarConfigurationOnAPhoneGivesPortraitTheLightBarAndTheNamedProductsSoftwareLayer() {
        // The product is set before open so the activity reads it at creation. It is the lowercase
        // name that SmallRulesTest shows triggers the software layer.
        ShadowBuild.setProduct("starqltesq")
        val activity = open("ABC123")
        val webView = activity.findViewById<WebView>(ViewIds.webView)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, webView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        assertEquals(Color.WHITE, activity.window.statusBarColor)
        assertEquals(View.LAYER_TYPE_SOFTWARE, webView.layerType)
    }

    @Test
    fun backStepsOverMenuEntriesOnAppPagesOneStepElsewhereAndLeavesOnHomeAndLogin() {
        val activity = open("ABC123")
        // Back from the person page skips both menu entries and lands on home at index 0.
        assertEquals(0, back(activity, home, home + "people/menu", home + "teams/menu", home + "people/jane"))
        // From an outside page, back takes a single step to index 0 and the screen stays open; a
        // further back at home finishes it.
        assertEquals(0, back(activity, "https://other.example.net/page"))
        assertFalse(activity.isFinishing)
        back(activity)
        assertTrue(activity.isFinishing)

        val login = open("ABC123")
        // Back on a login page finishes the screen at once.
        back(login, home + "login")
        assertTrue(login.isFinishing)
    }

    @Test
    fun routesMailPhoneAndExternalLinksAndKeepsAppLinks() {
        val activity = open("ABC123")
        // mailto opens a send intent, tel opens the dialer, and an outside https link opens with a
        // custom-tabs session extra.
        assertTrue(link(activity, "mailto:jane@example.com"))
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).nextStartedActivity.action)
        assertTrue(link(activity, "tel:+15550100"))
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        assertTrue(link(activity, "https://news.example.net/story"))
        assertTrue(shadowOf(activity).nextStartedActivity.hasExtra("android.support.customtabs.extra.SESSION"))
        // A link on the app's own host returns false, so the WebView loads it and nothing is
        // started.
        assertFalse(link(activity, home + "news"))
        assertNull(shadowOf(activity).nextStartedActivity)

        // With the SSO456 configuration, the same outside link opens as a plain ACTION_VIEW
        // without the custom-tabs extra.
        val noAppBrowser = open("SSO456")
        assertTrue(link(noAppBrowser, "https://news.example.net/story"))
        val started = shadowOf(noAppBrowser).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertFalse(started.hasExtra("android.support.customtabs.extra.SESSION"))
    }

    @Test
    fun logoutLinkClearsCookiesUserAndOfflineTableAndReturnsToTheStartAlsoFromAScreenMadeAgain() {
        open("ABC123")
        // This second screen uses the default intent and reads the configuration saved by open
        // above.
        val screen = Robolectric.buildActivity(WebScreenActivity::class.java).setup()
        val dao = app.di.direct.instance<OfflineContentDao>()
        // The insert runs on the io scheduler, and blockingGet waits for it before the logout
        // starts.
        dao.insertContents(OfflineReadingContent("c1", 1, "T", "D", null, "u", "2030-01-01", "me", "2024-01-01", null)).subscribeOn(Schedulers.io()).blockingGet()
        CookieManager.getInstance().setCookie(home, "session=s1")
        // An offline row, a cookie and user info are all seeded so the assertions below can see
        // each one cleared.
        store.saveUserInfo(UserInfo("jane", "en", "jane@example.com", false, false, "k", "p", "s", "u1"))

        assertTrue(link(screen.get(), home + "surface/logout"))
        // Recreating right after the logout link shows the logout still completes on the new
        // instance.
        val activity = screen.recreate().get()
        await { activity.isFinishing }
        assertEquals(StartupActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertNull(store.loadUserInfo())
        assertTrue(dao.getAllEntities().subscribeOn(Schedulers.io()).blockingGet().isEmpty())
        assertTrue(web(activity).wasClearHistoryCalled())
        assertFalse(CookieManager.getInstance().getCookie(home).contains("session="))
    }

    @Test
    fun sslErrorsA401AndRootServerErrorsReachTheScreenAndClientCertificatesGoToTheChooser() {
        val activity = open("ABC123")
        val view = activity.findViewById<WebView>(ViewIds.webView)
        val client = web(activity).webViewClient
        var cancelled = false
        // Only cancel is overridden, to record the call; the toast text combines the error code
        // and the URL.
        client.onReceivedSslError(view, object : SslErrorHandler() {
            override fun cancel() { cancelled = true }
        }, SslError(SslError.SSL_UNTRUSTED, null as SslCertificate?, home))
        await { ShadowToast.getTextOfLatestToast() == "${SslError.SSL_UNTRUSTED}: $home" }
        assertTrue(cancelled)

        fun httpError(url: String, status: Int) = client.onReceivedHttpError(view, request(url, false),
                WebResourceResponse("text/html", "utf-8", status, "Error", emptyMap(), null))
        // A 401 on a subresource is shown; a 500 on a subresource shows no new toast, as the
        // unchanged count proves; a 503 on the root URL is shown again.
        httpError(home + "api/items", 401)
        assertEquals("401: ${home}api/items", ShadowToast.getTextOfLatestToast())
        val shown = ShadowToast.shownToastCount()
        httpError(home + "api/items", 500)
        assertEquals(shown, ShadowToast.shownToastCount())
        httpError(home, 503)
        assertEquals("503: $home", ShadowToast.getTextOfLatestToast())

        // Nothing here answers the request; the test only checks that the key-chain chooser is
        // started.
        client.onReceivedClientCertRequest(view, certRequest { })
        assertEquals("com.android.keychain.CHOOSER", shadowOf(activity).nextStartedActivity.action)
    }

    /**
     * The callback reports which of proceed, ignore or cancel the selector called.
     */
    private fun certRequest(answer: (String) -> Unit) = object : ClientCertRequest() {
        override fun getKeyTypes() = arrayOf("RSA")
        override fun getPrincipals(): Array<Principal>? = null
        override fun getHost() = "intranet.example.com"
        override fun getPort() = 443
        override fun proceed(privateKey: PrivateKey?, chain: Array<out X509Certificate>?) = answer("proceed")
        override fun ignore() = answer("ignore")
        override fun cancel() = answer("cancel")
    }

    @Test
    fun chosenCertificateAliasProceedsWithItsKeyAndNoneCancels() {
        // The activity is only built, not set up, because the selector just needs an Activity
        // reference for the fake provider.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // A 1024-bit key is quick to generate. The fake provider hands it back for any alias.
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair().private
        // The fake provider answers the alias callback synchronously, so the selector has settled
        // the request by the time answer is read.
        fun choose(alias: String?): String {
            var answer = ""
            ClientCertSelector.selectClientCertificate(activity, certRequest { answer = it }, object : ClientCertificateProvider {
                override fun getPrivateKey(context: android.content.Context, alias: String) = key
                override fun choosePrivateKeyAlias(activity: Activity, callback: android.security.KeyChainAliasCallback, request: ClientCertRequest) = callback.alias(alias)
                override fun getCertificateChain(context: android.content.Context, chosenAlias: String) = arrayOf<X509Certificate>()
            })
            return answer
        }
        assertEquals("proceed", choose("work"))
        assertEquals("cancel", choose(null))
    }

    @Test
    fun consoleErrorsReachAppCenterOnlyAtErrorLevelWhenTheConfigurationAsks() {
        fun console(activity: Activity, message: String, level: ConsoleMessage.MessageLevel) =
                web(activity).webChromeClient.onConsoleMessage(ConsoleMessage(message, "app.js", 3, level))
        fun reported() = AppCenterRoutes.reports(server).filter { it["type"].asString == "handledError" }
                .mapNotNull { it["properties"]?.asJsonObject?.get("message")?.asString }
        val reporting = open("ABC123")
        // The two configurations differ in whether console errors are reported, so the same screen
        // code can be checked both ways.
        val flagOff = open("SSO456")
        // App Center sends each report in an AsyncTask from its own thread; run in place, they
        // go out in order, so the last message's report comes after any earlier one.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        console(reporting, "feed is slow", ConsoleMessage.MessageLevel.WARNING)
        console(flagOff, "menu is not defined", ConsoleMessage.MessageLevel.ERROR)
        console(reporting, "feed is not defined", ConsoleMessage.MessageLevel.ERROR)
        await { reported().isNotEmpty() }
        // The warning from the reporting screen and the error from the other screen produce no
        // report, which leaves only this message.
        assertEquals(listOf("feed is not defined"), reported())
    }

    @Test
    fun pageStartStoresTheUserAndFeatureConfigAndOffersOfflineReadingWhenThePageFails() {
        val activity = open("ABC123")
        val view = activity.findViewById<WebView>(ViewIds.webView)
        // Starting the page makes the screen evaluate JavaScript. The test answers that callback
        // with the user JSON the page would return.
        web(activity).webViewClient.onPageStarted(view, home, null)
        web(activity).lastEvaluatedJavascriptCallback.onReceiveValue(
                """{"accountName":"jane","displayLanguage":"en","emailAddress":"jane@example.com","hasOffice365License":true,"isAdmin":false,"key":"k","placeholderProfileImage":"p","sessionId":"s","userId":"u1"}""")
        assertEquals("u1", store.loadUserInfo()?.userId)
        // The feature config is fetched asynchronously, so the test waits for it. Its arrival also
        // enables the offline list's back behaviour.
        await { store.loadFeatureConfig() == FeatureConfig(true, true) }
        assertEquals(true, app.di.direct.instance<OfflineListBackBehaviour>().enabled().value)

        // A host-lookup failure on the main frame sends the user to the offline reading list.
        web(activity).webViewClient.onReceivedError(view, request(home + "news"), object : android.webkit.WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        })
        assertEquals(OfflineItemListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun uploadChooserDeliversPickedFilesCancelsWithNoneAndTurnsCameraImagesUpright() {
        val activity = open("ABC123")
        // Each chooser round appends one result. Index 0 is the gallery pick, 1 is the cancelled
        // sheet, 2 is the denied camera permission, and 3 is the captured photo.
        val answers = mutableListOf<Array<Uri>>()
        fun choose(button: Int?): Intent? {
            web(activity).webChromeClient.onShowFileChooser(null, { answers.add(it) }, null)
            val sheet = ShadowDialog.getLatestDialog()
            // A null button cancels the sheet instead of clicking an option, which answers the
            // callback with an empty array.
            if (button == null) sheet.cancel() else sheet.findViewById<android.view.View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(activity).nextStartedActivity
        }
        val picked = Uri.parse("content://media/external/images/1")
        val gallery = choose(ViewIds.galleryButton)!!
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI to "image/*", gallery.data to gallery.type)
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picked))
        choose(null)
        // Without the camera permission the screen asks for it first; answering with a denial
        // completes the round with no files.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", choose(ViewIds.cameraButton)?.action)
        activity.onRequestPermissionsResult(7100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertArrayEquals(arrayOf(picked), answers[0])
        assertEquals(0, answers[1].size)
        assertEquals(0, answers[2].size)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val capture = choose(ViewIds.cameraButton)!!
        // The capture intent is wrapped in a chooser, and its output URI's last segment names the
        // file the test writes in the cache directory.
        val output = capture.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val photo = File(app.cacheDir, output.lastPathSegment!!)
        photo.outputStream().use { Bitmap.createBitmap(2000, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The photo is written 2000×1600 wide and tagged as rotated 90 degrees, so an upright
        // result must be taller than it is wide.
        ExifInterface(photo.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        // inJustDecodeBounds reads only the size without decoding the pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        app.contentResolver.openInputStream(answers[3].single())!!.use { BitmapFactory.decodeStream(it, null, bounds) }
        // Rotation turns 2000×1600 into 1600×2000, and the returned image is half of that in each
        // direction: 800×1000.
        assertEquals(800 to 1000, bounds.outWidth to bounds.outHeight)
    }
}
