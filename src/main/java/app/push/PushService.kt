package app.push

import com.valnebex.unily.push.registration.Registration

/**
 * The device's push service: gives the registration of this device for a user.
 */
interface PushService {
    /**
     * An implementation may never call back, as PushRegistrationSource does when no registration
     * arrives.
     */
    fun register(userKey: String, callback: (Registration) -> Unit)

    fun unregister()
}
