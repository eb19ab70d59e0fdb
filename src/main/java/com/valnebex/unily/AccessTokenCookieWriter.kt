/*
 * Stores an access token as a UnilyBearerToken cookie for the configured application URL, then
 * flushes it to persistent storage.
 */
package com.valnebex.unily

import android.webkit.CookieManager
import logging.Logger

class AccessTokenCookieWriter(private val cookieManager: CookieManager) {
    fun saveAccessToken(accessToken: String, config: ClientConfiguration) {
        cookieManager.setCookie(
                config.applicationUrl, "UnilyBearerToken=${accessToken}"
        )

        cookieManager.flush()

        Logger.log("set: ${config.applicationUrl}")
    }

    companion object {

    }
}
