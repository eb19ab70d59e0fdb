// Stand-in for Firebase Cloud Messaging's device token, which Firebase's servers issue and which
// can't be had here. The token is made on this device the first time it is asked for and kept
// until it is deleted; the next request then makes a new one.
package fcm

import java.util.UUID

object FcmTokenSource {
    private var token: String? = null

    @Synchronized
    fun getToken(): String = token ?: UUID.randomUUID().toString().also { token = it }

    @Synchronized
    fun deleteToken() {
        token = null
    }
}
