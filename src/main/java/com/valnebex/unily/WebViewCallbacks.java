/*
 * Receives WebView loading events: page start and finish, load errors, HTTP and SSL errors,
 * client-certificate requests, and URL override decisions.
 */
package com.valnebex.unily;

import android.net.http.SslError;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * statusCode is the HTTP status, and shouldOverrideUrl returns a boolean decision.
 */
public interface WebViewCallbacks {
    void onHttpStatusError(String url, int statusCode);

    /**
     * Returns true or false to decide how the WebView handles the URL.
     */
    boolean shouldOverrideUrl(String url);

    void onReceivedError(String url);

    void onPageStarted(String url);

    /**
     * Carries an HTTP status code like onHttpStatusError, but is a separate callback for a root
     * error.
     */
    void onRootHttpError(String url, int statusCode);

    void onClientCertRequest(ClientCertRequest request);

    void onPageFinished(String url);

    /**
     * Receives the handler together with the error, so the implementer decides how the
     * SslErrorHandler is used.
     */
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
