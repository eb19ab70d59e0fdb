/*
 * Hosts the web app in a WebView and turns WebViewModel's one-off events into WebView actions.
 * onCreate builds the web bridge and the factory params and gets the view model from a factory
 * whose child container binds those params. It then picks the configuration from the store or the
 * retained model and sets up uploads, the web clients and every observer before the first
 * loadPage. WebView callbacks come back through WebViewCallbacks and go to the view model. Uploads
 * keep the pending chooser and the camera output URI in fields between onShowFileChooser and
 * onActivityResult.
 */
package com.valnebex.unily

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.ClientCertRequest
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import app.layout.binding.WebViewBinding
import app.upload.BitmapLoader
import app.upload.CameraFileWriter
import app.upload.CameraPermissionGate
import app.upload.ExifRotator
import app.upload.FileChooserResult
import app.upload.FilePathCallback
import app.upload.IntentLauncher
import app.upload.PhotoSourceBottomSheet
import app.upload.UploadIntentFactory
import app.upload.UploadSourceChooser
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import permissions.PermissionManager

/**
 * The web screen: opens the client's web app in a web view, at the stored configuration's URL, at
 * the intent's data (a deep link) or at a start place, and carries out what WebViewModel signals.
 */
class WebScreenActivity : AppCompatActivity(), WebViewCallbacks {

    private lateinit var binding: WebViewBinding
    private lateinit var viewModel: WebViewModel
    private lateinit var permissions: PermissionManager
    private lateinit var uploadChooser: UploadSourceChooser
    /**
     * The pending upload answer, set when the camera or gallery is launched; onActivityResult
     * clears it, so a second result for the same request is ignored.
     */
    private var fileChooser: FileChooserResult? = null
    /**
     * Where the camera writes its photo, used when the result intent carries no URI of its own.
     */
    private var cameraOutput: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        val appDi = (application as DIAware).di
        val store = appDi.direct.instance<UserSessionStore>()
        val webView = binding.webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true // offline copies (OfflineItemListActivity) are files
        val cookies = appDi.direct.instance<CookieAccessor>()
        // Turns on third-party cookies for this WebView through the shared cookie accessor.
        cookies.enableThirdPartyCookies(webView)

        val webApp = UnilyWebBridge(cookies, JavascriptEvaluator(webView), appDi.direct.instance(), appDi.direct.instance())
        val params = WebScreenViewModelFactoryParams(this, webApp, appDi.getActivityDi(this), intent.data,
                intent.getSerializableExtra(EXTRA_PLACE) as AppNavigation.Place?)
        // The child container adds this screen's params to the app container, so the factory can
        // build WebViewModel from them.
        val factory = ViewModelFactory(DI { extend(appDi); bind<WebScreenViewModelFactoryParams>() with instance(params) })
        viewModel = ViewModelProvider(this, factory)[WebViewModel::class.java]
        // A screen made again (rotation) keeps its model's configuration, which logout removes
        // from the store.
        val configuration = store.loadClientConfiguration() ?: viewModel.clientConfiguration ?: return finish()
        // Pushed into the model before the controllers below read it and before loadPage runs.
        viewModel.updateClientConfiguration(configuration)
        OrientationController(this).setOrientation()
        ImmersiveModeController(this).setImmersiveMode(webView, configuration.isLightStatusBar())
        // Passes the device's product name, so the workaround can decide per device.
        SoftwareRenderingWorkaround.applyLayerWorkaround(webView, Build.PRODUCT)

        permissions = PermissionManager(this)
        val launcher = IntentLauncher(UploadIntentFactory({ getString(it) }, this))
        uploadChooser = UploadSourceChooser(this,
                CameraPermissionGate(permissions.PermissionRequest(Manifest.permission.CAMERA)) { callback ->
                    fileChooser = launcher.launchCamera(callback) {
                        // The launched intent wraps the camera intent in EXTRA_INTENT, and that
                        // intent's EXTRA_OUTPUT is the URI the photo will be written to.
                        cameraOutput = it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                        startActivityForResult(it, REQUEST_UPLOAD)
                    }
                },
                { callback -> fileChooser = launcher.launchGallery(callback) { startActivityForResult(it, REQUEST_UPLOAD) } },
                ::PhotoSourceBottomSheet)

        webView.webViewClient = WebViewClientFactory(cookies).createWebViewClient(this)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
                viewModel.reportConsoleError(message)
                // Returning false lets the WebView's default console handling run as well.
                return false
            }

            override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                // Reset so that a gallery pick or cancel can never fall back to an earlier photo.
                cameraOutput = null
                uploadChooser.show(FilePathCallback(callback))
                // Returning true means the app must answer the callback, which onActivityResult
                // does through onFilesSelected or onCancelled.
                return true
            }
        }

        viewModel.loadedUri.observeContent(this) { webView.loadUrl(it.toString()) }
        // The model sends a step count, so a value of 2 calls goBackOrForward(-2) and goes two
        // pages back.
        viewModel.backNavigation.observeContent(this) { webView.goBackOrForward(-it) }
        viewModel.homeSignal.observeContent(this) { finish() }
        viewModel.rewindSignal.observeContent(this) { finish() }
        viewModel.logoutSignal.observeContent(this) {
            webView.clearHistory()
            startActivity(Intent(this, StartupActivity::class.java))
        }
        // A home request reloads the model's start page instead of walking back through history.
        viewModel.homeRequest.observeContent(this) { viewModel.loadPage() }
        viewModel.refreshSignal.observeContent(this) { webView.reload() }
        viewModel.pageReloadSignal.observeContent(this) { webView.reload() }
        // Unlike the two reload signals above, this one loads the URL string it carries.
        viewModel.reloadSignal.observeContent(this) { webView.loadUrl(it) }
        viewModel.errorMessage.observeContent(this) { showError(it) }
        viewModel.sslError.observeContent(this) { showError("${it.errorReason}: ${it.url}") }
        // Only an explicit true turns offline reading on; a null config or false leaves it
        // unchanged.
        store.featureConfigState.asLiveData().observe(this) {
            if (it?.isOfflineReadingEnabled == true) viewModel.onOfflineEnabled()
        }
        // Runs last, so the loadedUri observer is already in place when the first URI arrives.
        viewModel.loadPage()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A deep link that arrives while the screen is open goes to the model.
        viewModel.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (::viewModel.isInitialized) viewModel.onResume()
    }

    override fun onPause() {
        if (::viewModel.isInitialized) viewModel.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Disposed only when the screen is finishing, since a rotated screen gets the same
        // retained model back.
        if (::viewModel.isInitialized && isFinishing) viewModel.dispose()
        super.onDestroy()
    }

    @Deprecated("The web screen decides back itself, from the page type")
    override fun onBackPressed() {
        // super is not called; the model decides from the back-forward list whether to go back in
        // the page or leave.
        viewModel.handleBackButton(binding.webView.copyBackForwardList())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to PermissionManager, which answers the camera permission request.
        this.permissions.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * A picked file goes to the page as it is; a camera image is scaled, turned upright and saved
     * first. Anything else answers the page with no files.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, or with no pending chooser, are ignored; the chooser is
        // cleared first so it is answered once.
        val chooser = fileChooser.takeIf { requestCode == REQUEST_UPLOAD } ?: return
        fileChooser = null
        val picked = data?.data
        val camera = cameraOutput
        when {
            // A cancelled result answers with no files; a returned URI wins over the camera file;
            // a camera image that fails processing gives an empty list.
            resultCode != RESULT_OK -> chooser.onCancelled()
            picked != null -> chooser.onFilesSelected(listOf(picked))
            camera != null -> chooser.onFilesSelected(listOfNotNull(uprightImage(camera)))
            else -> chooser.onCancelled()
        }
    }

    /**
     * Loads the photo bounded by MAX_IMAGE_SIZE (800), rotates it by its EXIF data and saves it at
     * quality 80; a null from any step gives null.
     */
    private fun uprightImage(uri: Uri): Uri? =
            BitmapLoader(this, MAX_IMAGE_SIZE).loadBitmap(uri)
                    ?.let { ExifRotator(this).correctOrientation(uri, it) }
                    ?.let { CameraFileWriter(this, JPEG_QUALITY).saveBitmap(it) }

    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows the status before the URL, so a 404 reads "404: " followed by the address.
     */
    override fun onHttpStatusError(url: String, statusCode: Int) = showError("$statusCode: $url")

    override fun onRootHttpError(url: String, statusCode: Int) = showError("$statusCode: $url")

    // A page that can't be reached opens the offline list when offline reading is enabled.
    override fun onReceivedError(url: String) {
        showError(url)
        // Lets the model switch to offline reading, which opens the offline list when that feature
        // is enabled.
        viewModel.enableOfflineReading()
    }

    override fun shouldOverrideUrl(url: String): Boolean = viewModel.shouldOverrideUrl(url)

    override fun onPageStarted(url: String) = viewModel.onPageStarted(url)

    /**
     * Each finished page load is reported to the model as a loaded app URL.
     */
    override fun onPageFinished(url: String) = viewModel.onAppUrlLoaded(url)

    override fun onClientCertRequest(request: ClientCertRequest) = ClientCertSelector.selectClientCertificate(this, request)

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // The load is cancelled, so a page with a certificate error is never shown; the error code
        // and URL go to the model.
        handler.cancel()
        viewModel.onSslError(SSLErrorData(error.primaryError.toString(), error.url))
    }

    companion object {
        /** An AppNavigation.Place (Serializable, such as a WebScreenPlaces.ShareTarget) to start at. */
        const val EXTRA_PLACE = "place"
        /**
         * Request code that ties the upload's activity result back to the pending chooser.
         */
        private const val REQUEST_UPLOAD = 7000
        private const val MAX_IMAGE_SIZE = 800
        private const val JPEG_QUALITY = 80
    }
}
