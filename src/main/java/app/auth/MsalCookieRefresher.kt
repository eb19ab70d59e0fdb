/*
 * Refreshes the access-token cookie by silently acquiring a token through MsalRx and handing it to
 * AccessTokenCookieWriter for the given configuration. The suspend call runs the blocking token
 * request on an I/O dispatcher. Failures are logged and rethrown to the caller, and no cookie is
 * written in that case.
 */
package app.auth

import com.valnebex.unily.AccessTokenCookieWriter
import com.valnebex.unily.ClientConfiguration
import com.valnebex.unily.msal.MsalRx
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import io.reactivex.Scheduler

class MsalCookieRefresher(
    private val msalRx: MsalRx,
    private val cookieSetter: AccessTokenCookieWriter,
    private val backgroundScheduler: Scheduler,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    suspend fun refreshCookie(configuration: ClientConfiguration) {
        // The refresh goes ahead only when adalEnabled is true; otherwise it fails before any
        // token request.
        if (!configuration.adalEnabled) {
            throw UnsupportedOperationException("MSAL not supported")
        }

        // blockingGet parks the current thread until the token arrives, so it is moved onto
        // ioDispatcher to keep the caller's thread free.
        withContext(ioDispatcher) {
            try {
                val silentResponse = msalRx
                    .acquireTokenSilently(configuration.applicationUrl)
                    .observeOn(backgroundScheduler)
                    .blockingGet()

                val accessToken = silentResponse.accessToken
                cookieSetter.saveAccessToken(accessToken, configuration)
            } catch (e: Exception) {
                Logger.d(e, "MSAL cookie acquisition error")
                throw e
            }
        }
    }
}
