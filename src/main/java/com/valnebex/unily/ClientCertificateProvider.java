/*
 * Supplies client-certificate keys and chains from the Android KeyChain for WebView certificate
 * requests.
 */
package com.valnebex.unily;

import android.app.Activity;
import android.content.Context;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.webkit.ClientCertRequest;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface ClientCertificateProvider {
    /**
     * Declares KeyChainException and InterruptedException, so implementers may block while
     * fetching the key.
     */
    PrivateKey getPrivateKey(Context context, String alias) throws KeyChainException, InterruptedException;

    /**
     * The chosen alias is delivered asynchronously through the callback.
     */
    void choosePrivateKeyAlias(Activity activity, KeyChainAliasCallback callback, ClientCertRequest request);

    X509Certificate[] getCertificateChain(Context context, String chosenAlias)
            throws KeyChainException, InterruptedException;
}
