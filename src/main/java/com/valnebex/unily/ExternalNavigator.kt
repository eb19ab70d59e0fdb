/*
 * Carries out WebScreenPlaces navigation requests by starting activities or intents from the held
 * activity. Intents mostly come from IntentFactory, and URL strings are turned into Uris by
 * UriParser before use. Most actions only start another screen; openClientCode also finishes the
 * activity when it is the StartupActivity, and checkSecurityProvider starts an activity that
 * returns a result.
 */
package com.valnebex.unily

import analytics.Analytics
import analytics.Analytics.AnalyticsEvent
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.valnebex.unily.offline.ui.list.OfflineItemListActivity
import logging.log
import security.ProviderInstallerBridge

class ExternalNavigator(private val activity: Activity,
                        private val uriParser: UriParser,
                        private val intentFactory: IntentFactory,
                        private val providerInstallerBridge: ProviderInstallerBridge) : WebScreenPlaces {

    override fun openLaunchScreen() {
        log("-")
        activity.startActivity(intentFactory.newIntent())
    }

    override fun openClientCode() {
        log("-")
        activity.startActivity(intentFactory.newIntentForClass(ClientCodeActivity::class))
        // Runs after startActivity so the client-code screen is already started when the startup
        // screen closes; without it StartupActivity would stay on the back stack.
        finishIfStartup()
    }

    override fun openEmail(url: String) {
        log("-")
        activity.startActivity(intentFactory.newIntentForUrl(Intent.ACTION_SENDTO, uriParser.parse(url)))
    }

    /**
     * Logs the URL to analytics before opening it, whichever route is taken.
     */
    override fun openExternal(url: String, disableAppBrowser: Boolean) {
        log("-")
        Analytics.instance.get().logEvent(AnalyticsEvent.OPEN_EXTERNAL_URL, mapOf("url" to url))
        if (disableAppBrowser) {
            activity.startActivity(intentFactory.newIntentForUrl(Intent.ACTION_VIEW, uriParser.parse(url)))
        } else {
            // When disableAppBrowser is false, the URL opens in a Custom Tab instead of an ACTION_VIEW
            // intent.
            CustomTabsIntent.Builder()
                    .build()
                    .apply {
                        // Marks this app's package, as an android-app URI, as the referrer the
                        // opened page sees.
                        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + activity.packageName))
                        launchUrl(activity, uriParser.parse(url))
                    }
        }
    }

    override fun openPhone(url: String) {
        log("-")
        // Built directly rather than through IntentFactory; ACTION_DIAL opens the dialer with the
        // number filled in but does not place the call.
        activity.startActivity(Intent(Intent.ACTION_DIAL, uriParser.parse(url)))
    }

    override fun checkSecurityProvider() {
        // The result comes back to the activity's onActivityResult with StartupActivity.PROVIDER_CHECK.
        activity.startActivityForResult(providerInstallerBridge.createIntent(activity), StartupActivity.PROVIDER_CHECK)
    }

    override fun openShareIntent(clientConfiguration: ClientConfiguration, currentBrowserUrl: Uri?) {
        log("-")
        log(clientConfiguration.toString())
        activity.startActivity(intentFactory.newIntentForConfiguration(clientConfiguration, currentBrowserUrl))
    }

    override fun openOfflineList(loading: Boolean) {
        activity.startActivity(OfflineItemListActivity.newIntent(activity, loading))
    }

    private fun finishIfStartup() {
        if (activity is StartupActivity) activity.finish()
    }
}
