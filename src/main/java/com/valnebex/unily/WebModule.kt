/*
 * Binds the web screen's dependencies into the container. The web view model is built on each
 * request from WebScreenViewModelFactoryParams, which WebScreenActivity binds in its own child
 * container. The navigator and the feature-config downloader are made fresh each time, while the
 * sign-in, token, backend, cookie, console and analytics objects are single shared instances.
 */
package com.valnebex.unily

import analytics.AnalyticsTracker
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import com.valnebex.unily.config.FeatureConfigApi
import com.valnebex.unily.config.FeatureConfigDownloader
import com.valnebex.unily.msal.MsalRx
import com.valnebex.unily.server.BackendFactory
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import retrofit2.Retrofit
import security.ProviderInstallerBridge

/**
 * The web screen: its view model and what the view model injects. The navigator needs the
 * screen's activity, so it is resolved from the activity's container.
 */
val webModule = DI.Module("WebModule") {
    // Resolving this binding needs the params bound; without them the lookup fails.
    bind<ViewModel>(tag = "WebViewModel") with provider {
        instance<WebScreenViewModelFactoryParams>().run { WebViewModel.Factory().create(webApp, injector, uri, placeInApp) }
    }
    // The navigator's dependencies come from whichever container resolves it, which is the
    // activity's, as the module's doc says.
    bind<WebScreenPlaces>() with provider { ExternalNavigator(instance(), UriParserImpl(), instance(), ProviderInstallerBridge()) }
    bind<MsalRx>() with singleton { MsalRx() }
    bind<TokenManager>() with singleton { TokenManager(instance()) }
    bind<BackendFactory>() with singleton { BackendFactory() }
    bind<AccessTokenCookieWriter>() with singleton { AccessTokenCookieWriter(CookieManager.getInstance()) }
    bind<WebConsoleReporter>() with singleton { WebConsoleReporter() }
    bind<AnalyticsTracker>() with singleton { AnalyticsTracker() }
    bind<FeatureConfigDownloader>() with provider {
        // Uses the Retrofit tagged "Cookie_Enabled", so the request carries the web session's
        // cookies, and runs on the background scheduler.
        FeatureConfigDownloader(instance<Retrofit>("Cookie_Enabled").create(FeatureConfigApi::class.java),
                instance(), instance("BACKGROUND_SCHEDULER"))
    }
}
