/*
 * Builds the app's DI container from seven modules. At start, it plants debug logging, starts App
 * Center with crash reporting and publishes the shared Analytics. appModule supplies the base
 * bindings, among them preferences, Moshi, the session store and the configuration API client.
 * WorkManager takes its configuration from getWorkManagerConfiguration.
 */
package com.valnebex.unily

import analytics.Analytics
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.work.Configuration
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.valnebex.unily.analytics.webapp.AnalyticsEventDatabase
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import okhttp3.ConnectionPool
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.singleton
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber

/**
 * The application: it holds the app's DI container, sets up logging and analytics at start, and gives
 * WorkManager its configuration when the offline work first asks for it.
 */
class App : Application(), DIAware, Configuration.Provider {

    /**
     * The application's component, the type that AppTypeToken names.
     */
    interface Component

    /**
     * DI.lazy defers building the container until di is first used, so the modules are imported
     * only then and not at construction.
     */
    override val di: DI = DI.lazy {
        import(appModule(this@App))
        import(networkModule)
        import(clientCodeModule)
        import(webModule)
        import(com.valnebex.unily.share.shareModule)
        import(com.valnebex.unily.push.pushModule)
        import(com.valnebex.unily.offline.offlineModule)
    }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // A log URL set as a system property replaces App Center's default endpoint; without the
        // property, the call is skipped.
        System.getProperty(AppConfigHost.LOG_URL_PROPERTY)?.let { AppCenter.setLogUrl(it) }
        AppCenter.start(this, getString(R.string.app_center_secret), Crashes::class.java)
        // Reading the database here forces the lazy container to build. Analytics.instance holds
        // null until this line runs, so any read before onCreate gets null.
        Analytics.instance.set(Analytics(di.direct.instance<AnalyticsEventDatabase>().analyticsDao()))
    }

    /**
     * Sets WorkManager's default process to the package name, which is the app's main process.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setDefaultProcessName(packageName).build()

    private fun appModule(app: Application) = DI.Module("AppModule") {
        bind<Context>() with instance(app)
        bind<SharedPreferences>() with singleton { app.getSharedPreferences("unily", Context.MODE_PRIVATE) }
        bind<Moshi>() with singleton { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }
        bind<UserSessionStore>() with singleton { UserSessionStore(instance(), instance()) }
        // ServerConfig resolves to the same UserSessionStore singleton, so both types share one
        // instance.
        bind<ServerConfig>() with singleton { instance<UserSessionStore>() }
        bind<CookieAccessor>() with singleton { CookieStore() }
        bind<TextStore>() with singleton { ClientCodeTextStore(instance()) }
        bind<ConnectionPool>() with singleton { ConnectionPool() }
        // This is a tagged binding: a caller gets this io scheduler only by asking for the
        // BACKGROUND_SCHEDULER tag.
        bind<Scheduler>("BACKGROUND_SCHEDULER") with instance(Schedulers.io())
        bind<AnalyticsEventDatabase>() with singleton { AnalyticsEventDatabase.getInstance(app, false) }
        // The configuration server is reached without cookies, at the configuration host.
        bind<ClientConfigApi>() with singleton {
            Retrofit.Builder()
                .baseUrl(AppConfigHost.getBaseUrl())
                .client(HttpClientFactory.create(instance(), instance(), false).build())
                .addConverterFactory(MoshiConverterFactory.create(instance()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ClientConfigApi::class.java)
        }
        // This is a factory binding: each call with an activity gives a new ActivityDiProvider
        // that extends the app container.
        bind<ActivityDiProvider>() with factory { activity: Activity -> ActivityDiProvider(activity, di) }
    }
}
