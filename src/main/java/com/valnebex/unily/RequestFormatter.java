/*
 * Builds a one-line log description of a WebResourceRequest: its URL, gesture, main-frame,
 * redirect flags and headers.
 */
package com.valnebex.unily;

import android.webkit.WebResourceRequest;

public abstract class RequestFormatter {
    public final static String format(WebResourceRequest request) {
        if (request != null) {
            return "WebResourceRequest: url=" + request.getUrl()
                    + ", hasGesture=" + request.hasGesture()
                    + ", isForMainFrame=" + request.isForMainFrame()
                    + ", isRedirect=" + request.isRedirect()
                    + ", requestHeaders=" + request.getRequestHeaders();
        }
        // A null request yields the text "null" and no exception.
        return "null";
    }
}
