package com.valnebex.unily;

import android.net.http.SslError;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * errorCode and description are both ints, and shouldOverrideUrl returns a boolean decision.
 */
public interface WebViewCallbacks {
    void onPageError(String baseUrl, int errorCode);

    boolean shouldOverrideUrl(String url);

    void onReceivedError(String baseUrl, int description);

    void onPageStarted(String url);

    void onClientCertRequest(ClientCertRequest request);

    void onPageFinished(String url);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
