/*
 * Reports a WebView console message to App Center as a handled error, attaching its text, source
 * and line number as properties.
 */
package com.valnebex.unily

import android.webkit.ConsoleMessage
import com.microsoft.appcenter.crashes.Crashes

class WebConsoleReporter {
    fun reportConsoleMessage(consoleMessage: ConsoleMessage) {
        Crashes.trackError(Exception("Webview Error"), mapOf(
                "message" to consoleMessage.message(),
                "sourceId" to consoleMessage.sourceId(),
                "lineNumber" to consoleMessage.lineNumber().toString()
        ), null)
    }
}
