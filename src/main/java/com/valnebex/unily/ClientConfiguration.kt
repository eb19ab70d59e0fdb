/*
 * Holds client settings read from JSON keys through Moshi and made parcelable so they can travel
 * between Android components. The configured URL patterns are compiled into regexes only on first
 * use and cached in a transient field, so every classifier method shares one compiled set.
 * decidePageType reads the WebView's current history entry and checks home, login and application
 * page in that order, so the first match wins. forProxy gives a copy whose cache starts empty and
 * is built again from the proxy URL.
 */
package com.valnebex.unily

import android.os.Parcelable
import android.webkit.WebBackForwardList
import androidx.annotation.Keep
import http.ParsedUrl
import java.io.IOException
import java.net.URL
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize
import logging.Logger

@Keep
@Parcelize
data class ClientConfiguration(
    @Json(name = "ApplicationUrl")
    val applicationUrl: String,

    @Json(name = "StatusBarStyleKey")
    private val statusBarStyleKey: String?,

    @Json(name = "BackgroundRedirectUrlPattern")
    val backgroundRedirectUrlPattern: String,

    @Json(name = "LoginPagePattern")
    val loginPagePattern: String?,

    @Json(name = "UnilyApplicationPagesPattern")
    val unilyApplicationPagesPattern: String,

    @Json(name = "LogoutPagePattern")
    val logoutPagePattern: String?,

    @Json(name = "NotificationHubName")
    val notificationHubName: String?,

    @Json(name = "NotificationHubConnectionString")
    val notificationHubConnectionString: String?,

    @Json(name = "FingerprintAuthEnabled")
    val fingerprintAuthEnabled: Boolean?,

    @Json(name = "AdalEnabled")
    val adalEnabled: Boolean = false,

    @Json(name = "CustomUserAgent")
    val customUserAgent: String? = null,

    @Json(name = "WebViewReportErrors")
    val webviewReportErrors: Boolean = false,

    @Json(name = "DisableAppBrowser")
    private val _disableAppBrowser: Boolean? = null
) : Parcelable {
    /**
     * A missing or null DisableAppBrowser counts as false.
     */
    val disableAppBrowser: Boolean = _disableAppBrowser ?: false
    /**
     * This cache is not a constructor parameter, so instances made by copy start with it null.
     */
    @Transient
    private var regexes: PatternRegexes? = null

    /**
     * The first call compiles the patterns; later calls return the cached set.
     */
    private fun regexes(): PatternRegexes {
        if (regexes == null) {
            regexes = PatternRegexes(this)
        }
        return regexes!!
    }

    @Throws(IOException::class)
    fun assertApplicationUrlValid() {
        // A malformed string makes URL throw MalformedURLException, which is an IOException.
        val url = URL(applicationUrl)
        if (url.protocol != "https") throw InsecureUrlException()
    }

    fun decidePageType(history: WebBackForwardList): PageType {
        // With no current entry there is no URL to classify.
        if (history.currentItem == null) {
            return PageType.NO_PAGE
        } else {
            val thisPage = history.currentItem!!.url
            Logger.log(thisPage.toString())

            // A URL that is both the home page and an application page comes out as HOME_PAGE.
            return when {
                isHomePage(thisPage) -> PageType.HOME_PAGE
                isLoginPage(thisPage) -> PageType.LOGIN_PAGE
                isApplicationPage(thisPage) -> PageType.APP_PAGE
                else -> PageType.UNKNOWN_PAGE
            }
        }
    }

    fun isApplicationPage(url: String): Boolean = regexes().applicationPagesRegex.containsMatchIn(url)
    fun isExternalLink(url: String): Boolean {
        Logger.log(url)
        // External means it matches neither the application-pages pattern nor the
        // background-redirect pattern.
        return !isApplicationPage(url) && !isbackgroundRedirect(url)
    }

    fun isHomePage(url: String): Boolean {
        Logger.log("$applicationUrl : $url")
        val appUri = ParsedUrl.parse(applicationUrl)
        val pageUri = ParsedUrl.parse(url)
        // An unparsable page URL gives false.
        return pageUri != null && (pageUri.host() == appUri?.host() && pageUri.path() == appUri?.path())
    }

    /**
     * Matches "light" in any case; a null key gives false.
     */
    fun isLightStatusBar() = statusBarStyleKey.equals("light", true)

    /**
     * A null regex gives false.
     */
    fun isLoginPage(url: String): Boolean = regexes().loginPageRegex?.containsMatchIn(url) == true

    fun isLogoutPage(url: String): Boolean = regexes().logoutPageRegex.containsMatchIn(url)

    fun isbackgroundRedirect(url: String): Boolean = regexes().backgroundRedirectRegex.containsMatchIn(url)

    /**
     * The proxy URL text itself becomes the application-pages regex.
     */
    fun forProxy(proxyUrl: String):ClientConfiguration = copy(applicationUrl = proxyUrl, unilyApplicationPagesPattern = proxyUrl)

    /**
     * An invalid pattern makes Regex throw on the first regexes() call, not while the JSON is
     * parsed.
     */
    private class PatternRegexes(clientConfiguration: ClientConfiguration) {
        val backgroundRedirectRegex: Regex = Regex(clientConfiguration.backgroundRedirectUrlPattern)
        val applicationPagesRegex: Regex = Regex(clientConfiguration.unilyApplicationPagesPattern)
        val logoutPageRegex: Regex = Regex(clientConfiguration.logoutPagePattern ?: DEFAULT_LOGOUT_PAGE_PATTERN)
        // Without a login pattern no page is a login page.
        val loginPageRegex: Regex? = clientConfiguration.loginPagePattern?.let { Regex(it) }
    }


    companion object {
        const val DEFAULT_LOGOUT_PAGE_PATTERN = "/surface/logout"
    }

}
