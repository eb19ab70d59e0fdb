package com.valnebex.unily.config

import com.valnebex.unily.UserSessionStore
import io.reactivex.Scheduler
import io.reactivex.Single
import logging.Logger
import retrofit2.http.GET

/**
 * The backend's feature switches for the signed-in user.
 */
interface FeatureConfigApi {
    @GET("api/featureconfig")
    fun featureConfig(): Single<FeatureConfig>
}

/**
 * Downloads the feature config in the background and stores it; a failed download keeps the
 * stored one.
 */
class FeatureConfigDownloader(private val api: FeatureConfigApi,
                              private val store: UserSessionStore,
                              private val scheduler: Scheduler) {
    fun download() {
        // Returns at once and keeps no subscription, so the download can't be cancelled. A success
        // replaces the stored config; an error is only logged and the stored one stays.
        api.featureConfig()
                .subscribeOn(scheduler)
                .subscribe({ store.saveFeatureConfig(it) }, { Logger.error(it) })
    }
}
