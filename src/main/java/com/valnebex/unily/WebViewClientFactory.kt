/*
 * Builds CookieSyncWebViewClient instances. Each one pairs the callbacks passed in with the single
 * CookieAccessor given to this factory's constructor.
 */
package com.valnebex.unily

import android.webkit.WebViewClient

internal class WebViewClientFactory {

    private val cookieAccessor: CookieAccessor

    constructor(cookieAccessor: CookieAccessor) {
        this.cookieAccessor = cookieAccessor
    }

    fun createWebViewClient(webViewCallbacks: WebViewCallbacks): WebViewClient {
        return CookieSyncWebViewClient(
            webViewCallbacks,
            cookieAccessor
        )
    }
}
