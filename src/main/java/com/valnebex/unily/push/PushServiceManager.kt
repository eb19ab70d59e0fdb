package com.valnebex.unily.push

import app.push.JavascriptEvaluator
import app.push.PushRegistrar
import app.push2.FirebaseTokenFetcher
import com.valnebex.unily.PushConfigHolder
import com.valnebex.unily.UserSessionStore

/**
 * The web screen's push registration: once the user is known, this device registers with the
 * backend and with the notification hub of the stored client configuration; logging out
 * unregisters it.
 */
class PushServiceManager internal constructor(
    private val newPushRegistrar: () -> PushRegistrar,
    private val hubRegistrar: app.push2.PushRegistrar,
    private val pushConfig: PushConfigHolder,
    private val sessionStore: UserSessionStore,
    private val tokenFetcher: FirebaseTokenFetcher
) {
    // A registrar serves one registration, so the next user gets a new one.
    private var pushRegistrar = newPushRegistrar()

    /**
     * Returns once the backend registration has started, which waits for the user.
     */
    suspend fun register(evaluator: JavascriptEvaluator) {
        // The hub settings are read again before each hub call, so they follow the current client
        // configuration.
        configureHub()
        hubRegistrar.register(evaluator)
        // Hub registration comes first, then the backend one.
        pushRegistrar.register(evaluator)
    }

    fun unregister() {
        // The old registrar unregisters before it is replaced, so the next user starts with a
        // fresh one.
        pushRegistrar.unregister()
        pushRegistrar = newPushRegistrar()
        configureHub()
        hubRegistrar.unregister()
        // The token is deleted only after both unregistrations.
        tokenFetcher.deleteToken()
    }

    private fun configureHub() {
        val configuration = sessionStore.loadClientConfiguration()
        // With no configuration, both hub settings are cleared to null.
        pushConfig.setConfig(configuration?.notificationHubName, configuration?.notificationHubConnectionString)
    }
}
