/*
 * Answers a WebView client-certificate request by letting the user pick a key alias through the
 * provider. It then proceeds with that alias's certificate chain and private key, or cancels.
 */
package com.valnebex.unily

import android.app.Activity
import android.webkit.ClientCertRequest
import timber.log.Timber

object ClientCertSelector {
    fun selectClientCertificate(activity: Activity, request: ClientCertRequest, osKeyChain: ClientCertificateProvider = ClientCertificateHandler) {
        osKeyChain.choosePrivateKeyAlias(activity, { onCertificateChosen(request, osKeyChain, activity, it) }, request)
    }

    private fun onCertificateChosen(request: ClientCertRequest, osKeyChain: ClientCertificateProvider, activity: Activity, alias: String?) {
        Timber.d("user has chosen $alias")
        // A null alias means no certificate was chosen, so the request is cancelled.
        if (alias == null) {
            request.cancel()
            return
        }

        try {
            val applicationContext = activity.applicationContext
            val certificateChain = osKeyChain.getCertificateChain(applicationContext, alias)
            val privateKey = osKeyChain.getPrivateKey(applicationContext, alias)
            request.proceed(privateKey, certificateChain)
        } catch (e: Exception) {
            // Any failure loading the chain or key cancels the request instead of proceeding.
            Timber.e(e)
            request.cancel()
        }
    }
}
