package com.valnebex.unily

import com.valnebex.unily.msal.MsalRx

/**
 * Gives the web screen the sign-in tokens: the sign-in service keeps the ones it has issued.
 */
class TokenManager(private val msalRx: MsalRx) {
    /**
     * Returns the shared MsalRx singleton itself, not a copy.
     */
    fun tokenStore(): MsalRx = msalRx
}
