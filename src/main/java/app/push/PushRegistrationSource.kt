package app.push

import com.valnebex.unily.push.registration.FcmRegistration
import com.valnebex.unily.push.registration.Registration

/**
 * A push service that hands out Firebase registrations; a request that yields none calls back
 * nothing.
 */
interface PushRegistrationSource : PushService {
    fun reset()

    fun requestRegistration(unilyUserId: String, registrationPayloadCallback: (FcmRegistration?) -> Unit)

    /**
     * A null registration is dropped, so callback never gets null and may never be called.
     */
    override fun register(userKey: String, callback: (Registration) -> Unit) =
        requestRegistration(userKey) { registration -> registration?.let(callback) }

    /**
     * Unregistering only resets this source.
     */
    override fun unregister() = reset()
}
