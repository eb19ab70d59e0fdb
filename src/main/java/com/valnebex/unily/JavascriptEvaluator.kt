/*
 * Adapts a WebView to the app.push JavascriptEvaluator interface by running each script in the
 * page and handing its result string to the callback.
 */
package com.valnebex.unily

import android.webkit.WebView
import app.push.JavascriptEvaluator as JavascriptEvaluatorInterface

internal class JavascriptEvaluator(
    private val webView: WebView
) : JavascriptEvaluatorInterface {

    override fun evaluate(js: String, result: (String) -> Unit) {
        webView.evaluateJavascript(js) {
            result(it)
        }
    }
}
