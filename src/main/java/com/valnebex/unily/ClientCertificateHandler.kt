package com.valnebex.unily

import android.app.Activity
import android.content.Context
import android.security.KeyChain
import android.security.KeyChainAliasCallback
import android.webkit.ClientCertRequest
import java.security.PrivateKey
import java.security.cert.X509Certificate

/**
 * Handles WebView client-certificate requests through Android's KeyChain. The user first picks an
 * alias for a ClientCertRequest, and that alias is later used to fetch the private key and the
 * certificate chain.
 */
internal object ClientCertificateHandler : ClientCertificateProvider {

    override fun getPrivateKey (context: Context, alias: String): PrivateKey? {
        return KeyChain.getPrivateKey (context, alias)
    }

    override fun choosePrivateKeyAlias(
        activity: Activity,
        keyChainAliasCallback: KeyChainAliasCallback,
        request: ClientCertRequest
    ) {
        // Passes the request's key types, issuers, host and port so the system chooser can filter.
        // The null alias means nothing is preselected, and the chosen alias, or null, arrives on
        // the callback.
        KeyChain.choosePrivateKeyAlias(
            activity,
            keyChainAliasCallback,
            request.keyTypes,
            request.principals,
            request.host,
            request.port,
            null
        )
    }

    override fun getCertificateChain (context: Context, alias: String) : Array<X509Certificate>? {
        return KeyChain.getCertificateChain(context, alias)
    }
}
