/*
 * Turns a Firebase token into a registration payload for one user: requestRegistration asks the
 * fetcher for a token, then calls back with an FcmRegistration pairing the given user id with that
 * token.
 */
package app.push2

import app.push.PushRegistrationSource
import com.valnebex.unily.push.registration.FcmRegistration

class FcmRegistrationSource(
    private val firebaseTokenFetcher: FirebaseTokenFetcher = FirebaseTokenFetcher(),
) : PushRegistrationSource {
    override fun reset() = Unit

    override fun requestRegistration(
        unilyUserId: String,
        registrationPayloadCallback: (FcmRegistration?) -> Unit
    ) {
        // The fetcher's second argument is ignored, so a fetch error and a missing token both
        // reach the caller as a null payload.
        firebaseTokenFetcher.fetchToken { firebaseToken, _ ->
            when (firebaseToken) {
                // When no token arrives, the callback gets a null payload.
                null -> registrationPayloadCallback(null)
                else -> registrationPayloadCallback(FcmRegistration(
                    userKey = unilyUserId,
                    fcmRegistrationId = firebaseToken
                ))
            }

        }
    }
}
