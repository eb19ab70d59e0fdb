package app.push2

import fcm.FcmTokenSource

/**
 * Fetches this device's Firebase messaging token; the callback gets the token, or null and the
 * error.
 */
class FirebaseTokenFetcher {
    fun fetchToken(callback: (token: String?, error: Throwable?) -> Unit) {
        // error is always null here, and the callback runs before fetchToken returns.
        callback(FcmTokenSource.getToken(), null)
    }

    /**
     * The device stops receiving pushes sent to the deleted token; a later fetch gives a new one.
     */
    fun deleteToken() = FcmTokenSource.deleteToken()
}
