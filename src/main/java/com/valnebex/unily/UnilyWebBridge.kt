package com.valnebex.unily

import analytics.AnalyticsTracker
import com.squareup.moshi.Moshi
import app.push.JavascriptEvaluator
import java.net.HttpCookie
import timber.log.Timber

/**
 * Passes JavaScript evaluation on to the web view, reads the signed-in user from the page and
 * sets the app version cookie for a URL.
 */
class UnilyWebBridge(
    private val cookieAccessor: CookieAccessor,
    private val javascriptEvaluator: JavascriptEvaluator,
    private val moshi: Moshi,
    analyticsTracker: AnalyticsTracker
) : JavascriptEvaluator {
    /**
     * The analytics tracker gets the raw web view evaluator, not this bridge, so its scripts
     * bypass this wrapper.
     */
    init {
        analyticsTracker.register(javascriptEvaluator)
    }

    override fun evaluate(js: String, result: (String) -> Unit) {
        javascriptEvaluator.evaluate(js, result)
    }

    fun fetchUserInfo(result: (UserInfo?) -> Unit) {
        // The page returns Unily.User serialized as JSON; a missing user yields "null", which the
        // adapter parses to a null UserInfo.
        javascriptEvaluator.evaluate("(function() {{ return Unily.User }})()\n") { json ->
            val adapter = moshi.adapter(UserInfo::class.java)
            result(adapter.fromJson(json))
        }
    }

    fun setAppVersionCookie(url: String) {
        Timber.d(url)
        // Every URL gets the same fixed version value; the cookie carries no domain or path of its
        // own.
        val cookie = HttpCookie("UnilyMobileAppVersion", "droid/45")
        cookieAccessor.setCookie(url, cookie)
    }

}
