/*
 * Registers a device for push notifications by trying the FCM v1 endpoint first. Any exception or
 * unsuccessful response from it falls back to the legacy endpoint with the same registration. Each
 * attempt logs an analytics event tagged with its route, and only the legacy attempt's failure
 * reaches the caller.
 */
package registration

import analytics.Analytics
import analytics.Analytics.AnalyticsEvent
import app.api.ApiResponse
import app.api.ResponseException
import logging.Logger
import com.valnebex.unily.push.registration.FcmRegistration
import com.valnebex.unily.push.registration.Registration
import java.io.IOException

class PushRegistrar(private val registrationApi: RegistrationApi) {

    @Throws(IOException::class)
    suspend fun register(registration: Registration) {

        // Try FCM v1 first, falling back to the legacy route on failure.
        try {
            // The when maps the registration to its v1 call, and its value is the response checked
            // below.
            val result: ApiResponse = when(registration) {
                is FcmRegistration -> registrationApi.registerV1(registration)
            }

            if (!result.isSuccessful) {
                val errorMessage = "Failed to register for push notifications, server responded with code ${result.code}"
                Logger.forTag(TAG).warn(errorMessage)
                // Throwing here sends a non-success response into the catch below, so it counts as
                // a server error and still triggers the fallback.
                throw ResponseException(result)
            } else {
                Analytics.instance.get().logEvent(AnalyticsEvent.PUSH_REGISTER_SUCCESS, mapOf("route" to "fcmv1"))
                // Returning early skips the legacy attempt.
                return
            }
        } catch (error: Exception) {
            Analytics.instance.get().logFailure(
                AnalyticsEvent.PUSH_REGISTER_FAIL,
                mapOf("route" to "fcmv1", "isServerError" to (error is ResponseException).toString())
            )
            Logger.forTag(TAG).error(error, "Unable to register for FCM v1 push notifications, attempting fallback")
            // Fall back to legacy push route.
        }

        try {
            // The cast sits inside the try, so a failed cast is logged and rethrown like any other
            // failure.
            val result = registrationApi.registerLegacy(registration as FcmRegistration)

            if (!result.isSuccessful) {
                val errorMessage = "Failed to register for push notifications, server responded with code ${result.code}"
                Logger.forTag(TAG).warn(errorMessage)
                throw ResponseException(result)
            } else {
                Analytics.instance.get().logEvent(AnalyticsEvent.PUSH_REGISTER_SUCCESS, mapOf("route" to "fcm"))
            }
        } catch (error: Exception) {
            Analytics.instance.get().logFailure(
                AnalyticsEvent.PUSH_REGISTER_FAIL,
                mapOf("route" to "fcm", "isServerError" to (error is ResponseException).toString())
            )
            Logger.forTag(TAG).error(error, "Unable to register for FCM fallback push notifications")
            // Rethrowing gives the caller the legacy attempt's error, while the v1 error is only
            // logged.
            throw error
        }
    }

    companion object {
        private val TAG = PushRegistrar::class.java.simpleName
    }
}
