package app.push

/**
 * Told when registering a device token fails.
 */
interface PushAnalyticsTracker {
    /**
     * token is the device token whose registration failed.
     */
    fun onTokenFailure(token: String)
}
