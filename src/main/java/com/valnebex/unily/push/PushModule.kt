/*
 * Kodein bindings for push. Notifications shown by the gateway and notifier are handled apart from
 * device registration. Registration comes in two kinds: a hub registrar that reads its hub name
 * and connection string from PushConfigHolder, and a backend registrar built on a copy of the
 * cookie-carrying Retrofit client. PushServiceManager joins both with the session store and token
 * fetcher.
 */
package com.valnebex.unily.push

import android.content.Context
import app.push.AndroidNotificationGateway
import app.push.NotificationGateway
import app.push.Notifier
import app.push.PushMessageHandler
import app.push.PushTokenFailureHandler
import app.push.UserIdProvider
import app.push2.FcmRegistrationSource
import app.push2.FirebaseTokenFetcher
import app.push2.NotificationHubFactory
import app.push2.NotificationHubRegistrar
import com.valnebex.unily.PushConfigHolder
import com.valnebex.unily.PushConfigStore
import com.valnebex.unily.R
import com.valnebex.unily.UserSessionStore
import com.valnebex.unily.push.firebase.FirebasePushModule
import kotlinx.coroutines.flow.map
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.eagerSingleton
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import registration.RegistrationApi
import retrofit2.Retrofit

/**
 * Push: showing received messages, and registering this device with the backend and the
 * notification hub.
 */
val pushModule = DI.Module("PushModule") {
    bind<NotificationGateway>() with singleton { AndroidNotificationGateway(instance(), instance()) }
    bind<Notifier>() with singleton { Notifier(instance(), instance<Context>().getString(R.string.app_name)) }
    // Made with the container, so that the messaging service finds the handler.
    bind<FirebasePushModule>() with eagerSingleton { FirebasePushModule(PushMessageHandler(instance())) }

    // The user id flow follows the session's userInfoState and emits null while no one is signed
    // in.
    bind<UserIdProvider>() with singleton {
        val sessionStore = instance<UserSessionStore>()
        object : UserIdProvider {
            override fun userIds() = sessionStore.userInfoState.map { it?.userId }
        }
    }
    // The store clears the push settings that earlier versions kept.
    bind<PushConfigHolder>() with singleton { PushConfigStore(instance()); PushConfigHolder() }
    bind<FirebaseTokenFetcher>() with singleton { FirebaseTokenFetcher() }
    // Two PushRegistrar types from different packages, hence the full names. This one reads the
    // config that PushServiceManager sets on the holder before each call.
    bind<app.push2.PushRegistrar>() with singleton {
        NotificationHubRegistrar(
            NotificationHubFactory(instance(), instance(), instance<PushConfigHolder>(), PushTokenFailureHandler()),
            instance()
        )
    }
    // A provider: each lookup derives a new Retrofit with RegistrationApi's call adapter added,
    // and builds a new registrar on it.
    bind<app.push.PushRegistrar>() with provider {
        val retrofit = instance<Retrofit>("Cookie_Enabled").newBuilder()
            .addCallAdapterFactory(RegistrationApi.ResponseAdapter)
            .build()
        app.push.PushRegistrar(
            FcmRegistrationSource(instance()),
            registration.PushRegistrar(retrofit.create(RegistrationApi::class.java)),
            instance<UserIdProvider>()
        )
    }
    bind<PushServiceManager>() with singleton {
        // provider() passes a function, not an instance, so the manager can get a new backend
        // registrar for each user.
        PushServiceManager(provider(), instance(), instance(), instance(), instance())
    }
}
