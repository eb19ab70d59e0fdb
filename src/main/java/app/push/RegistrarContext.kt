package app.push

/**
 * Told when registering a device token fails.
 */
interface RegistrarContext {
    fun onTokenFailure(token: String)
}

typealias PushAnalyticsTracker = RegistrarContext
