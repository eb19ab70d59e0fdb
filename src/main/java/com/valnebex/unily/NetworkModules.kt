package com.valnebex.unily

import P6.u_2
import Q6.h_2
import R6.a_2
import a5.r_2
import k6.B_2
import k6.y_2
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

val networkModule = DI.Module("NetworkModule") {

    bind<y_2>("Cookie_Enabled") with singleton {
        // baseUrl is read inside the lambda, so each request uses the server configured at that
        // moment, not the one at binding time.
        val repo = instance<ServerConfig>()
        val cookieAccessor = instance<CookieAccessor>()
        // Attaches the stored cookie for the configured server to every outgoing request
        y_2 { chain ->
            val cookie = cookieAccessor.getCookies(repo.baseUrl)
            val request = chain.a()
                .h()
                .a("Cookie", cookie)
                .b()

            chain.e(request)
        }
    }

    bind<B_2>("Cookie_Enabled") with singleton {
        HttpClientFactory.create(
            instance(),
            instance(),
            false
        )
            .a(instance<y_2>("Cookie_Enabled"))
            .c()
    }

    // Differs from the "Cookie_Enabled" client only in passing true instead of false; both share
    // one singleton interceptor.
    bind<B_2>("Cookie_and_cache_Enabled") with singleton {
        val okClient = HttpClientFactory.create(
            instance(),
            instance(),
            true
        )
            .a(instance<y_2>("Cookie_Enabled"))
            .c()

        okClient
    }

    // A provider rebuilds this on every lookup and rereads baseUrl, so a changed ServerConfig
    // reaches newly obtained instances while the singleton client beneath them is reused.
    bind<u_2>("Cookie_and_cache_Enabled") with provider {
        val baseUrl = instance<ServerConfig>().baseUrl
        val jsonCodec = instance<r_2>()
        u_2.b_2()
            .c(baseUrl)
            .g(instance<B_2>("Cookie_and_cache_Enabled"))
            .b(a_2.f(jsonCodec))
            .a(h_2.d())
            .e()
    }

    // Must keep the same tag as its client binding, or it resolves a different client.
    bind<u_2>("Cookie_Enabled") with provider {
        val baseUrl = instance<ServerConfig>().baseUrl
        val jsonCodec = instance<r_2>()
        u_2.b_2()
            .c(baseUrl)
            .g(instance<B_2>("Cookie_Enabled"))
            .b(a_2.f(jsonCodec))
            .a(h_2.d())
            .e()
    }

}
