/*
 * Drives a web screen by choosing the URL to show, building a Backend session and posting one-shot
 * LiveData events that the screen reacts to. updateClientConfiguration must run before loadPage,
 * because while the configuration is null loadPage only registers its page observer, acquireToken
 * returns null and most checks fall through. loadPage creates the session once and reuses it, and
 * logout sets it back to null so the next loadPage signs in again. WebView callbacks such as
 * onPageStarted, shouldOverrideUrl and handleBackButton read the shared configuration, session,
 * logoutRequested and forceInternalRendering fields and turn them into signals, router calls or a
 * full logout.
 */
package com.valnebex.unily

import android.content.Intent
import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.WebBackForwardList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.DescriptionException
import com.valnebex.unily.config.FeatureConfigDownloader
import com.valnebex.unily.msal.MsalRx
import com.valnebex.unily.offline.OfflineDownloader
import app.offline.store.OfflineContentDao
import com.valnebex.unily.offline.ui.list.OfflineListBackBehaviour
import app.push.Notifier
import com.valnebex.unily.push.PushServiceManager
import com.valnebex.unily.server.Backend
import com.valnebex.unily.server.BackendFactory
import app.upload.UploadSourceChooser
import com.microsoft.identity.client.IAuthenticationResult
import io.reactivex.Scheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class WebViewModel(val webApp: UnilyWebBridge,
                   private val injector: DI,
                   private var startUri: Uri?,
                   private val startParams: AppNavigation.Place?) : BaseViewModel() {

    class Factory {
        fun create(webApp: UnilyWebBridge,
                   injector: DI,
                   uri: Uri?,
                   place: AppNavigation.Place?): WebViewModel {
            return WebViewModel(webApp, injector, uri, place)
        }
    }

    val clientCodeStore: TextStore by injector.instance()
    val cookieAccessor: CookieAccessor by injector.instance()
    val pushServiceManager: PushServiceManager by injector.instance()
    val backgroundScheduler: Scheduler by injector.instance("BACKGROUND_SCHEDULER")
    val router: WebScreenPlaces by injector.instance()
    private val chooser: UploadSourceChooser by injector.instance()
    /**
     * Resolved as soon as the view model is built, unlike the `by` delegates above, which resolve
     * on first access.
     */
    val tokenManager: TokenManager = injector.direct.instance()
    val msalRx: MsalRx by injector.instance()
    val notifier: Notifier by injector.instance()
    val backendFactory: BackendFactory by injector.instance()
    val cookieSetter: AccessTokenCookieWriter by injector.instance()
    val localInfoRepo: UserSessionStore by injector.instance()
    val offlineEntitiesDao: OfflineContentDao by injector.instance()
    val errorTracker: WebConsoleReporter by injector.instance()
    val offlineDownloader: OfflineDownloader by injector.instance()
    val offlineListBackBehaviour: OfflineListBackBehaviour by injector.instance()
    val featureConfigDownloader: FeatureConfigDownloader by injector.instance()

    var clientConfiguration: ClientConfiguration? = null
        private set
    /**
     * Null until loadPage builds it; logout sets it back to null so the next loadPage creates a
     * new one.
     */
    private var session: Backend? = null

    /**
     * Set by shouldOverrideUrl when the logout page is hit and cleared when a new session is
     * built; while true, fetched user info is not saved.
     */
    private var logoutRequested: Boolean = false

    private var appPageObserved = false

    private val navigationHandler: RetryActions

    /**
     * When false, shouldOverrideUrl never intercepts a link and the back button always steps back
     * one page, whatever the page type.
     */
    private var forceInternalRendering = true

    private val lazyTokenSource = lazy { tokenManager.tokenStore().tokens() }

    // Events that may occur more that once
    private val pageUrl: LiveData<Event<String>> = MutableLiveData()
    val loadedUri: LiveData<Event<Uri>> = MutableLiveData()
    val homeSignal: LiveData<Event<Unit>> = MutableLiveData()
    val backNavigation: LiveData<Event<Int>> = MutableLiveData()
    val pageReloadSignal: LiveData<Event<Unit>> = MutableLiveData()
    val logoutSignal: LiveData<Event<Unit>> = MutableLiveData()
    val refreshSignal: LiveData<Event<Unit>> = MutableLiveData()
    val errorMessage: LiveData<Event<String>> = MutableLiveData()
    val reloadSignal: LiveData<Event<String>> = MutableLiveData()
    val homeRequest: LiveData<Event<Unit>> = MutableLiveData()
    val rewindSignal: LiveData<Event<Unit>> = MutableLiveData()
    val appUrlSignal: LiveData<Event<Unit>> = MutableLiveData()
    val sslError: LiveData<Event<SSLErrorData>> = MutableLiveData()
    val appPageSignal: LiveData<Event<Unit>> = MutableLiveData()
    /**
     * Starts true when no user info is stored and is recomputed on every onPageStarted.
     */
    val loggedOutState: LiveData<Boolean> = MutableLiveData<Boolean>(localInfoRepo.loadUserInfo() == null)

    init {
        // Tablets get RetryPresenter and other devices get ReloadPresenter; both receive this view
        // model.
        navigationHandler = if (DeviceUtils.isTablet()) RetryPresenter(this) else ReloadPresenter(this)
    }

    fun loadPage() {
        Logger.debug("-")

        clientConfiguration?.let {
            Logger.debug("uri: [%s]", startUri)
            // startUri wins over the configured application URL only when it is non-null and
            // non-empty.
            var urlToLoad = if (startUri != null && startUri.toString().isNotEmpty()) {
                startUri.toString()
            } else {
                it.applicationUrl
            }
            Logger.debug("urlToLoad: [%s]", urlToLoad)

            // A start place overrides both choices above, so a deep link URI and a place together
            // load applicationUrl + place.path().
            startParams?.let { place ->
                urlToLoad = it.applicationUrl + place.path()
                Logger.debug("$place : $urlToLoad")
            }

            Logger.debug("urlToLoad $urlToLoad")
            webApp.setAppVersionCookie(urlToLoad)

            val useMsal = it.adalEnabled
            Logger.debug("useMsal?=$useMsal")

            if (session == null) {
                // A new session is a new sign-in, so the user info it brings is saved again.
                logoutRequested = false
                // If MSAL initialization fails, the rewind signal is posted and the whole method
                // returns, which also skips the page observer registration below for that call.
                session = if (useMsal) {
                    try {
                        msalRx.ensureInitialized()
                    } catch (e: DescriptionException) {
                        postSignal(rewindSignal)
                        return
                    }
                    acquireToken()
                } else {
                    backendFactory.createBackend(it)
                }
            }

            // The URI is prepared off the main thread; success posts loadedUri, and any failure is
            // logged and shown as a generic message.
            session?.let { backend ->
                backend.prepareUri(Uri.parse(urlToLoad)).subscribeOn(backgroundScheduler).subscribe({ uri ->
                    postEvent(loadedUri, uri)
                }, { throwable ->
                    Logger.error(throwable)
                    postEvent(errorMessage, "Unknown Error")
                })
            }
        }

        // Registered on the first call only; later calls, such as each onNewIntent, reuse it.
        if (!appPageObserved) {
            appPageObserved = true
            // Only page URLs that the configuration recognises as application pages start
            // initializeWebApp.
            pageUrl.filter { clientConfiguration?.isApplicationPage(it) == true }
                    .observeEventContent { initializeWebApp() }
        }
    }

    private fun initializeWebApp() {
        Logger.debug("-")
        // Push registration runs on the main dispatcher inside viewModelScope, so it is cancelled
        // when the view model is cleared.
        viewModelScope.launch(Dispatchers.Main) {
            pushServiceManager.register(webApp)
        }
    }

    /**
     * Unlike logout, this keeps the session, offline content, push registration and notifications,
     * and ends with the home signal instead of telling navigationHandler.
     */
    fun resetWebState() {
        clientCodeStore.clear()
        clearWebStorage()
        postSignal(logoutSignal)
        localInfoRepo.clear()
        postSignal(homeSignal)
    }

    /**
     * Returns null when no configuration is set. Passing ::acquireToken lets MsalRx rebuild the
     * request. The four callbacks store the access token as a cookie, post a reload with the given
     * string, post a refresh and post a home request.
     */
    private fun acquireToken(): Backend? {
        return clientConfiguration?.let { clientConfig ->
            // The reference to this function lets MsalRx start the token acquisition again
            val tokenRequest = msalRx.acquireToken(clientConfig.applicationUrl, ::acquireToken)
                    .subscribeOn(backgroundScheduler)
            backendFactory.createMsalBackend(clientConfig, tokenRequest,
                    { authenticationResult: IAuthenticationResult ->
                        Logger.debug("authenticationResult: " + authenticationResult)
                        cookieSetter.saveAccessToken(authenticationResult.accessToken, clientConfig)
                    },
                    { postEvent(reloadSignal, it) },
                    { postSignal(refreshSignal) },
                    { postSignal(homeRequest) })
        }
    }

    /**
     * Runs on every page start; a result arriving after a logout request is dropped, so a
     * signed-out user is not stored again.
     */
    private fun observeUserInfo(webApp: UnilyWebBridge) {
        webApp.fetchUserInfo { userInfo ->
            if (!isLogoutRequested()) {
                localInfoRepo.saveUserInfo(userInfo)
            }
        }
    }

    fun reportConsoleError(message: ConsoleMessage?) {
        clientConfiguration?.let {
            // A null message fails the level check, so nothing is reported for it.
            if (it.webviewReportErrors && message?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                errorTracker.reportConsoleMessage(message)
            }
        }
    }

    fun onAppUrlLoaded(url: String) {
        // Only an exact match with the configured application URL counts; any other URL is just
        // logged.
        if (url == clientConfiguration?.applicationUrl) {
            postSignal(appUrlSignal)
        } else {
            Logger.warn("url: $url")
        }
    }

    fun handleBackButton(history: WebBackForwardList) {
        Logger.debug("history: " + history.joinHistoryUrls())
        // Without a session the back press does nothing.
        session?.let {
            val pageType = it.pageTypeOf(history)
            Logger.debug(pageType.toString())

            if (!forceInternalRendering) {
                Logger.debug("Page type ignored for back button behaviour as Force Internal url rendering is true")
                postEvent(backNavigation, 1)
            } else {
                // Login and empty histories close the screen through navigationHandler, the home
                // page posts homeSignal, and an app page steps back by countMenuEntries(history)
                // entries instead of one.
                when (pageType) {
                    PageType.LOGIN_PAGE -> navigationHandler.finish()
                    PageType.HOME_PAGE -> postSignal(homeSignal)
                    PageType.NO_PAGE -> navigationHandler.finish()
                    PageType.APP_PAGE -> postEvent(backNavigation, countMenuEntries(history))
                    else -> postEvent(backNavigation, 1)
                }
            }
        }
    }

    fun logout() {
        Logger.debug("logging out")
        // The downloaded content goes first, while the table still names it.
        clearOfflineDownloads()
        // blockingGet holds the calling thread until the table clear finishes, even though the
        // work runs on the background scheduler.
        offlineEntitiesDao.clear().subscribeOn(backgroundScheduler).blockingGet()
        pushServiceManager.unregister()
        clearNotifications()
        clearWebStorage()
        postSignal(logoutSignal)
        localInfoRepo.clear()
        navigationHandler.onLoggedOut()
        // Cleared last, so the next loadPage builds a fresh session and resets logoutRequested.
        session = null
    }

    fun onNewIntent(intent: Intent) {
        // Intents without data are ignored. The existing session is reused, and a start place, if
        // set, still overrides the new URI.
        intent.data?.let {
            Logger.debug(it.toString())
            startUri = it
            loadPage()
        }
    }

    fun clearNotifications() {
        notifier.clearAll()
    }

    fun clearOfflineDownloads() {
        offlineDownloader.clearDownloads()
    }

    fun onPageStarted(url: String) {
        Logger.debug("-")
        postEvent(this.pageUrl, url)
        // appPageSignal is posted only while it holds no value yet.
        if (clientConfiguration?.isApplicationPage(url) == true
            && appPageSignal.value == null) {
            postSignal(appPageSignal)
        }

        observeUserInfo(webApp)
        // The feature configuration is downloaded again on every page start.
        featureConfigDownloader.download()
        (loggedOutState as MutableLiveData<Boolean>).setValue(localInfoRepo.loadUserInfo() == null)
    }

    fun onSslError(sslErrorData: SSLErrorData) {
        postEvent(sslError, sslErrorData)
    }

    /**
     * Returns true when the app handles the URL itself. Checks run in order mailto, tel, logout
     * page, external link; for example "tel:123" goes to openPhone and returns true, while an
     * ordinary internal link returns false and stays in the WebView.
     */
    fun shouldOverrideUrl(url: String): Boolean {
        Logger.debug(url)
        val configuration = clientConfiguration
        var isLinkOverride = false

        if (forceInternalRendering) {
            if (url.startsWith("mailto:")) {
                isLinkOverride = true
                router.openEmail(url)
            } else if (url.startsWith("tel:")) {
                isLinkOverride = true
                router.openPhone(url)
            } else if (configuration?.isLogoutPage(url) == true) {
                isLinkOverride = true
                // Set before logout() so that user info fetched during teardown is not saved.
                logoutRequested = true
                logout()
            } else if (configuration?.isExternalLink(url) == true) {
                isLinkOverride = true
                Logger.debug("startExternal($url)")
                router.openExternal(url, configuration.disableAppBrowser)
            }
        }
        return isLinkOverride
    }

    fun enableOfflineReading() {
        // Uses the feature configuration already stored; with none stored, nothing opens.
        if (localInfoRepo.loadFeatureConfig()?.isOfflineReadingEnabled == true) {
            router.openOfflineList(true)
        }
    }

    fun onPause() {
        session?.pause()
    }

    fun onResume() {
        session?.resume()
    }

    /**
     * Web storage here means cookies only, cleared through cookieAccessor.
     */
    protected fun clearWebStorage(){
        cookieAccessor.clearAll()
    }

    fun updateClientConfiguration(newClientConfiguration: ClientConfiguration) {
        this.clientConfiguration = newClientConfiguration
    }

    fun dispose() {
        navigationHandler.dispose()
    }

    fun setForceInternalRendering(forceInternalRendering: Boolean) {
        this.forceInternalRendering = forceInternalRendering
    }

    fun onOfflineEnabled() {
        // Pushes true into the subject that offlineListBackBehaviour exposes, for whoever
        // subscribes to it.
        offlineListBackBehaviour.enabled().onNext(true)
    }

    fun isLogoutRequested(): Boolean {
        return logoutRequested
    }
}
