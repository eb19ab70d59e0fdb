/*
 * Retrofit API that fetches the client configuration for a client code as an RxJava Single.
 */
package com.valnebex.unily

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface ClientConfigApi {

    @GET("clientconfig/{clientCode}")
    fun getClientConfiguration(@Path("clientCode") clientCode: String): Single<ClientConfiguration>
}
