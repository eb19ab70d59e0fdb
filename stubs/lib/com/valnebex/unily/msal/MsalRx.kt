package com.valnebex.unily.msal

import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import io.reactivex.Single
import java.util.Date
import java.util.UUID

/**
 * STAND-IN for the app's Rx wrapper around the MSAL sign-in service, which can't be had here: no
 * sign-in service is reached. Each sign-in issues a new random bearer token for the signed-in
 * account, valid for an hour, and the tokens issued so far are kept (tokens()).
 */
class MsalRx {
    private val issued = mutableListOf<IAuthenticationResult>()

    /** The service is always available here, so initialization never fails. */
    fun ensureInitialized() {}

    /**
     * An interactive sign-in for the scope, issued when subscribed. The restart function is what
     * the real service calls to start over after an interrupted sign-in; it never is here.
     */
    fun acquireToken(scope: String, restart: () -> Any?): Single<IAuthenticationResult> =
            Single.fromCallable { issue(scope) }

    /** The last token while it is valid, or a new one. */
    fun acquireTokenSilently(scope: String): Single<IAuthenticationResult> = Single.fromCallable {
        synchronized(issued) { issued.lastOrNull { it.expiresOn.after(Date()) } } ?: issue(scope)
    }

    /** The last sign-in's result, or an error before any sign-in. */
    fun toSingle(): Single<IAuthenticationResult> = Single.fromCallable {
        synchronized(issued) { issued.lastOrNull() } ?: throw IllegalStateException("not signed in")
    }

    fun tokens(): List<String> = synchronized(issued) { issued.map { it.accessToken } }

    private fun issue(scope: String): IAuthenticationResult {
        val result = StandInResult(UUID.randomUUID().toString(), arrayOf(scope), Date(System.currentTimeMillis() + 3_600_000))
        synchronized(issued) { issued.add(result) }
        return result
    }

    private class StandInResult(private val token: String,
                                private val scopes: Array<String>,
                                private val expiry: Date) : IAuthenticationResult {
        override fun getAccessToken() = token
        override fun getAuthorizationHeader() = "Bearer $token"
        override fun getAuthenticationScheme() = "Bearer"
        override fun getExpiresOn() = expiry
        override fun getTenantId() = ACCOUNT.tenantId
        override fun getAccount(): IAccount = ACCOUNT
        override fun getScope() = scopes
        /**
         * A new id on each call, where MSAL's result keeps the one of its request.
         */
        override fun getCorrelationId(): UUID = UUID.randomUUID()
    }

    private object ACCOUNT : IAccount {
        override fun getId() = "stand-in-account"
        override fun getAuthority() = "https://login.stand-in.invalid/common"
        override fun getIdToken(): String? = null
        override fun getClaims(): Map<String, *> = emptyMap<String, Any>()
        override fun getUsername() = "user@stand-in.invalid"
        override fun getTenantId() = "stand-in-tenant"
    }
}
