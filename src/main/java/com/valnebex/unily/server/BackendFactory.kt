package com.valnebex.unily.server

import android.net.Uri
import android.webkit.WebBackForwardList
import com.microsoft.identity.client.IAuthenticationResult
import com.valnebex.unily.ClientConfiguration
import com.valnebex.unily.PageType
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import logging.Logger

/**
 * Builds the backend of a configuration: a plain one, whose URIs load as they are, or one that
 * signs in first (AdalEnabled) and hands each token on before the URI loads.
 */
class BackendFactory {

    fun createBackend(config: ClientConfiguration): Backend = PlainBackend(config)

    fun createMsalBackend(config: ClientConfiguration,
                          tokenRequest: Single<IAuthenticationResult>,
                          onToken: (IAuthenticationResult) -> Unit,
                          onReload: (String) -> Unit,
                          onRefresh: () -> Unit,
                          onHome: () -> Unit): Backend =
            MsalBackend(config, tokenRequest, onToken, onReload, onRefresh, onHome)

    private open class PlainBackend(private val config: ClientConfiguration) : Backend {
        override fun prepareUri(uri: Uri): Single<Uri> = Single.just(uri)
        override fun pageTypeOf(history: WebBackForwardList): PageType = config.decidePageType(history)
        override fun pause() {}
        override fun resume() {}
    }

    /**
     * Each URI waits for a token, which is handed on before the URI loads. On resume after a pause
     * the token is acquired again: then the last URI is reloaded, or the screen refreshes when none
     * was loaded; a failed sign-in sends the screen home.
     */
    private class MsalBackend(config: ClientConfiguration,
                              private val tokenRequest: Single<IAuthenticationResult>,
                              private val onToken: (IAuthenticationResult) -> Unit,
                              private val onReload: (String) -> Unit,
                              private val onRefresh: () -> Unit,
                              private val onHome: () -> Unit) : PlainBackend(config) {
        private var lastUri: Uri? = null
        private var paused = false
        private var renewal: Disposable? = null

        /**
         * Each URI subscribes to tokenRequest anew. lastUri is set only after a token, so a failed
         * request keeps the previous one.
         */
        override fun prepareUri(uri: Uri): Single<Uri> =
                tokenRequest.map { result ->
                    onToken(result)
                    lastUri = uri
                    uri
                }

        override fun pause() {
            // Only a pause makes the next resume renew the token; a resume without one does
            // nothing.
            paused = true
        }

        override fun resume() {
            if (!paused) return
            paused = false
            // A renewal still running from an earlier resume is dropped, so only the latest one
            // acts on the screen.
            renewal?.dispose()
            renewal = tokenRequest.subscribe({ result ->
                onToken(result)
                // Example: after page x was prepared, resume reloads x. With no URI prepared yet,
                // the screen refreshes instead.
                lastUri?.let { onReload(it.toString()) } ?: onRefresh()
            }, { error ->
                Logger.error(error)
                // A failed renewal sends the screen home rather than leaving the current page.
                onHome()
            })
        }
    }
}
