/*
 * Persists session data (user info, feature and client configuration, application URL) in
 * SharedPreferences as Moshi JSON. User info and feature config are also mirrored in StateFlows
 * that start from what is stored. Saves update the flow first, then write to disk asynchronously
 * with apply(). clear() resets both flows and removes all six keys. getBaseUrl derives the server
 * root from the saved application URL.
 */
package com.valnebex.unily

import android.content.SharedPreferences
import com.valnebex.unily.config.FeatureConfig
import com.microsoft.appcenter.crashes.Crashes
import com.squareup.moshi.Moshi
import java.net.URL
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class UserSessionStore(
        private val sharedPreferences: SharedPreferences,
        private val moshi: Moshi
) : ServerConfig {

    /**
     * Seeded from preferences during construction, so collectors see persisted values before any
     * save.
     */
    private val userInfoFlow = MutableStateFlow(loadUserInfo())
    private val featureConfigFlow = MutableStateFlow(loadFeatureConfig())

    val userInfoState: StateFlow<UserInfo?>
        get() = userInfoFlow

    val featureConfigState: StateFlow<FeatureConfig?>
        get() = featureConfigFlow

    /**
     * commit() writes synchronously so the cleared state is on disk before returning; the flows
     * are reset with it.
     */
    fun clear() {
        userInfoFlow.value = null
        featureConfigFlow.value = null
        sharedPreferences.edit()
                .remove(USER_INFO_KEY)
                .remove(APPLICATION_URL_KEY)
                .remove(COOKIE_KEY)
                .remove(FEATURE_CONFIG_KEY)
                .remove(CLIENT_CONFIG_KEY)
                .remove(ACCEPTED_TERMS_CONDITIONS_KEY)
                .commit()
    }

    /**
     * Unlike user info and feature config, client configuration has no flow; callers must reload
     * to see changes.
     */
    fun loadClientConfiguration(): ClientConfiguration? {
        return sharedPreferences.getString(CLIENT_CONFIG_KEY, null)?.let { json ->
            val adapter = moshi.adapter(ClientConfiguration::class.java)
            adapter.fromJson(json)
        }
    }

    fun loadFeatureConfig(): FeatureConfig? {
        return sharedPreferences.getString(FEATURE_CONFIG_KEY, null)?.let { json ->
            val adapter = moshi.adapter(FeatureConfig::class.java)
            adapter.fromJson(json)
        }
    }

    fun loadUserInfo(): UserInfo? {
        return sharedPreferences.getString(USER_INFO_KEY, null)?.let { json ->
            val adapter = moshi.adapter(UserInfo::class.java)
            adapter.fromJson(json)
        }
    }

    fun saveApplicationUrl(url: String) {
        sharedPreferences.edit().putString(APPLICATION_URL_KEY, url).apply()
    }

    fun saveClientConfiguration(clientConfig: ClientConfiguration) {
        val adapter = moshi.adapter(ClientConfiguration::class.java)
        val json = adapter.toJson(clientConfig)
        sharedPreferences.edit().putString(CLIENT_CONFIG_KEY, json).apply()
    }

    fun saveFeatureConfig(config: FeatureConfig) {
        featureConfigFlow.value = config
        val adapter = moshi.adapter(FeatureConfig::class.java)
        val json = adapter.toJson(config)
        sharedPreferences.edit().putString(FEATURE_CONFIG_KEY, json).apply()
    }

    /**
     * The flow is updated before the asynchronous write, so observers see the new value
     * immediately.
     */
    fun saveUserInfo(info: UserInfo?) {
        userInfoFlow.value = info
        val adapter = moshi.adapter(UserInfo::class.java)
        val json = adapter.toJson(info)
        sharedPreferences.edit().putString(USER_INFO_KEY, json).apply()
    }

    companion object {
        private const val APPLICATION_URL_KEY = "application.url.key"
        private const val USER_INFO_KEY = "user.info.key"
        private const val COOKIE_KEY = "cookie.key"
        private const val FEATURE_CONFIG_KEY = "feature.config"
        private const val CLIENT_CONFIG_KEY = "client.config"
        /**
         * Public, unlike the other keys, yet still removed by clear().
         */
        const val ACCEPTED_TERMS_CONDITIONS_KEY = "accepted.terms.conditions.key"
    }

    override fun getBaseUrl(): String {
        // A non-null value from AppConfigHost.getStandInUrl wins over the stored URL.
        AppConfigHost.getStandInUrl()?.let { return it }
        var urlString = sharedPreferences.getString(APPLICATION_URL_KEY, "")
        try {
            val url = URL(urlString)
            urlString = "${url.protocol}://${url.host}/"
        } catch (e: Exception) {
            // An unparsable or missing URL lands here: the raw string is reported to App Center
            // and a fixed fallback root is used.
            Crashes.trackError(e, mapOf("app string" to urlString), null)
            urlString = "https://appconfig.example/"
        }

        return urlString
    }

}
