/*
 * Reads, writes, clears and flushes cookies for base URLs, and enables third-party cookies on a
 * WebView.
 */
package com.valnebex.unily;

import android.webkit.WebView;

import java.net.HttpCookie;

public interface CookieAccessor {
    String getCookies(String baseUrl);

    void setCookie(String baseUrl, HttpCookie cookie);

    void enableThirdPartyCookies(WebView webView);

    void clearAll();

    void flush();
}
