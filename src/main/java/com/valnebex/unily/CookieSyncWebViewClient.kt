/*
 * Forwards WebView navigation, page and error events to WebViewCallbacks and logs each one. The
 * callbacks may take over main-frame navigations, and a cookie flush happens before they hear that
 * a page finished. Only main-frame load errors, 401 responses and server errors on the root path
 * are reported to them.
 */
package com.valnebex.unily

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.ClientCertRequest
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import logging.Logger

open class CookieSyncWebViewClient(
        private val webViewCallbacks: WebViewCallbacks,
        private val cookieAccessor: CookieAccessor
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        try {
            Logger.log("shouldOverrideUrlLoading ${RequestFormatter.format(request)}")

            // Requests outside the main frame never reach the callbacks and fall through to the
            // default handling.
            if (request != null && request.isForMainFrame) {
                Logger.log(request.url.toString())

                if (webViewCallbacks.shouldOverrideUrl(request.url.toString())) {
                    return true
                }
            }
        } catch (e: Exception) {
            // A failure in formatting or in the callback is swallowed, so the WebView still gets
            // the default decision.
            Logger.logError(e)
        }

        return super.shouldOverrideUrlLoading(view, request)
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        Logger.log("shouldOverrideUrlLoading(url=${url})")

        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The cookie flush is requested before the callbacks are told that the page is done.
        cookieAccessor.flush()
        Logger.log("onPageFinished(url=${url})")

        webViewCallbacks.onPageFinished(url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Logger.log("onPageStarted(url=${url})")
        // A null URL is not forwarded, but the default handling still runs.
        url?.let { webViewCallbacks.onPageStarted(it) }

        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest) {
        // There is no super call, so only the callbacks answer the certificate request.
        webViewCallbacks.onClientCertRequest(request)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError) {
        val error = error.description
        val req = RequestFormatter.format(request)

        Logger.log("onReceivedError ${error} ${req}")

        if (request != null && request.isForMainFrame) {
            webViewCallbacks.onReceivedError(request.url.toString())
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        Logger.log("${request.isForMainFrame} ${request.url} ${errorResponse.statusCode} ${errorResponse.reasonPhrase})")
        val code = Status(errorResponse.statusCode, "", false)
        // True only when the path is exactly "/". A null path gives false, and so does "/app".
        val isRootRequest = request.url.path?.let { it == "/" }?: false

        // A 401 is reported for any request, main frame or not. Server errors are reported only
        // for the root path.
        if (code == Status.UNAUTHORIZED) {
            webViewCallbacks.onHttpStatusError(request.url.toString(), errorResponse.statusCode)
        } else if (code.isServerError() && isRootRequest) {
            webViewCallbacks.onRootHttpError(request.url.toString(), errorResponse.statusCode)
        }

        super.onReceivedHttpError(view, request, errorResponse)
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // There is no super call, so the default cancel is skipped and the callbacks decide
        // through the handler.
        webViewCallbacks.onReceivedSslError(view, handler, error)
    }
}
