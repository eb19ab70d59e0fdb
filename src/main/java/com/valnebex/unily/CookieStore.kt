/*
 * Wraps the process-wide WebView CookieManager behind CookieAccessor, so callers can read the
 * cookie header for a URL, write name=value cookies, allow third-party cookies and clear
 * everything. Writes and explicit flushes are persisted on a coroutine on the injected dispatcher,
 * but clearAll flushes on the calling thread.
 */
package com.valnebex.unily

import android.webkit.CookieManager
import android.webkit.WebView
import java.net.HttpCookie
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

class CookieStore(private val dispatcher: CoroutineDispatcher = Dispatchers.IO) : CookieAccessor {
    /**
     * Returns an empty string, not null, when the URL has no cookies.
     */
    override fun getCookies(applicationUrl: String): String =
            CookieManager.getInstance().getCookie(applicationUrl)?: ""

    override fun setCookie(url: String, cookie: HttpCookie) {
        Logger.log("${url} ${cookie.name}")
        val cm = CookieManager.getInstance()
        // Only the name and value are written, so any path, domain or expiry on the HttpCookie is
        // dropped.
        cm.setCookie(url, "${cookie.name}=${cookie.value}")
        CoroutineScope(dispatcher).launch {
            cm.flush()
        }
    }

    override fun enableThirdPartyCookies(webView: WebView) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    override fun clearAll() {
        Logger.log("-")
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    override fun flush() {
        CoroutineScope(dispatcher).launch {
            CookieManager.getInstance().flush()
        }
    }
}
