/*
 * Declares a Kodein module for HTTP networking in which a shared interceptor adds a Cookie header,
 * two singleton OkHttpClient instances both install it, and two Retrofit bindings wrap them with
 * Moshi and RxJava2. Each Retrofit uses the client with the same tag, and each Retrofit lookup
 * builds a new instance.
 */
package com.valnebex.unily

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.Interceptor
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

val networkModule = DI.Module("NetworkModule") {

    bind<Interceptor>("Cookie_Enabled") with singleton {
        val repo = instance<ServerConfig>()
        val cookieAccessor = instance<CookieAccessor>()
        // Attaches the stored cookie for the configured server to every outgoing request
        Interceptor { chain ->
            val cookie = cookieAccessor.getCookies(repo.baseUrl)
            val request = chain.request()
                .newBuilder()
                .addHeader("Cookie", cookie)
                .build()

            chain.proceed(request)
        }
    }

    bind<OkHttpClient>("Cookie_Enabled") with singleton {
        // The two client bindings differ only in the third argument, false here and true below,
        // and both resolve their first two arguments from the container by type.
        HttpClientFactory.create(
            instance(),
            instance(),
            false
        )
            .addInterceptor(instance<Interceptor>("Cookie_Enabled"))
            .build()
    }

    bind<OkHttpClient>("Cookie_and_cache_Enabled") with singleton {
        HttpClientFactory.create(
            instance(),
            instance(),
            true
        )
            .addInterceptor(instance<Interceptor>("Cookie_Enabled"))
            .build()
    }

    // A provider is used here rather than a singleton, so every lookup reads baseUrl again and
    // builds a fresh Retrofit that reuses the singleton client.
    bind<Retrofit>("Cookie_and_cache_Enabled") with provider {
        val baseUrl = instance<ServerConfig>().baseUrl
        val jsonCodec = instance<Moshi>()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(instance<OkHttpClient>("Cookie_and_cache_Enabled"))
            .addConverterFactory(MoshiConverterFactory.create(jsonCodec))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    bind<Retrofit>("Cookie_Enabled") with provider {
        val baseUrl = instance<ServerConfig>().baseUrl
        val jsonCodec = instance<Moshi>()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(instance<OkHttpClient>("Cookie_Enabled"))
            .addConverterFactory(MoshiConverterFactory.create(jsonCodec))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

}
